/*
 * Supplies the count, items and ids from one list, so subclasses only build rows; setList swaps in
 * a new list and redraws. The list is the caller's own object, not a copy, so later changes to it
 * show after notifyDataSetChanged.
 */
package com.dradador.papnb.module.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over {@link #mList}; subclasses write only getView.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();

	public AbsAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list set through setList shows as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id does not follow its item when the item moves.
		return position;
	}
}
