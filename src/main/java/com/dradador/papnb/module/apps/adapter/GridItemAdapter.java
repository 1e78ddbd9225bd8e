/*
 * Adapts a caller-supplied list of GridItem objects to a grid, inflating the given item layout for
 * each cell and filling in its icon and title. The list is kept by reference, so changes made
 * through addItem or by the caller show up once the view is refreshed.
 */
package com.dradador.papnb.module.apps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.module.apps.bean.GridItem;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {

	private List<GridItem> mGridItem;
	private Context mContext;
	private int mItemViewResource;
	
	public GridItemAdapter(Context context, List<GridItem> gridItem,
			int itemViewResource) {
		mGridItem = gridItem;
		mContext = context;
		mItemViewResource = itemViewResource;
	}

	@Override
	public int getCount() {
		return mGridItem.size();
	}

	@Override
	public GridItem getItem(int position) {
		return mGridItem.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public final boolean addItem(int position,GridItem gridItem)
	{
		// The item is appended at the end whatever position is passed, and the method always
		// returns true.
		mGridItem.add(gridItem);
		
		Log.e("a","" + mGridItem.size());
		return true;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final GridItem item_data = mGridItem.get(position);
		GridItemView item_view;
		
		// A new cell is inflated and its views looked up once; a recycled cell reuses the holder
		// stored in its tag.
		if (convertView == null) {
			item_view = new GridItemView();
			convertView = LayoutInflater.from(mContext).inflate(mItemViewResource, null);
			item_view.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			item_view.title = (TextView) convertView.findViewById(R.id.title);
			item_view.update = (TextView) convertView.findViewById(R.id.update);			
			convertView.setTag(item_view);
			
		} else {
			item_view = (GridItemView) convertView.getTag();
		}
		
		// getIcon is used as a drawable resource id and is resolved again on every bind.
		item_view.icon.setImageDrawable(mContext.getResources().getDrawable(item_data.getIcon()));
		item_view.title.setText(item_data.getTitle());
		
		return convertView;
	}

	static class GridItemView {
		public ImageView icon;
		public ImageView icon_short_cut;
		public TextView title;
		public TextView update;
	}

	private static final Object TAG_GRID_ITEMS = new Object();

}
