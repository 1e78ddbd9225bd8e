/*
 * Binds each PoliceCategory to a cell of one caller-given width that shows its name. The
 * category's isSelect flag is mirrored in the text view's selected state, so the cell can be drawn
 * as chosen.
 */
package com.dradador.papnb.module.matters.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;
import com.dradador.papnb.module.matters.bean.PoliceCategory;

import java.util.List;

/**
 * The category strip: one cell of the given width per category, drawn selected while it filters
 * the list.
 */
public class PoliceCategoryAdapter extends AbsAdapter<PoliceCategory> {
	private int mItemWidth;

	public PoliceCategoryAdapter(Context context, List<PoliceCategory> list, int itemWidth) {
		super(context);
		mList = list;
		mItemWidth = itemWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.police_category_item, parent, false);
			// Inflating with the parent but without attaching gives the cell layout params, which
			// this line needs. A recycled cell keeps its width, so the width is set once per
			// inflation.
			convertView.getLayoutParams().width = mItemWidth;
		}
		TextView name = ViewHolder.get(convertView, R.id.txt_category_name);
		PoliceCategory category = getItem(position);
		name.setText(category.getName());
		// This is set on every bind, so a changed isSelect shows the next time the cell is bound.
		name.setSelected(category.getIsSelect());
		return convertView;
	}
}
