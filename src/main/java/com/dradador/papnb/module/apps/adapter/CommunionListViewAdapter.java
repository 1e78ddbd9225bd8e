/*
 * Turns each Inview into one row of three text views: its name, date and guests. The constructor
 * hands the caller's list to the inherited mList, and getView takes the row's item through the
 * inherited getItem and inflates rows with the inherited mInflater.
 */
package com.dradador.papnb.module.apps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.apps.bean.Inview;
import com.dradador.papnb.module.base.adapter.AbsAdapter;

import java.util.ArrayList;

/**
 * The interview list's rows: name, date and guests. Shows the caller's list
 * itself, so the caller fills it and calls notifyDataSetChanged.
 */
public class CommunionListViewAdapter extends AbsAdapter<Inview> {

	public CommunionListViewAdapter(Context context, ArrayList<Inview> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no old row to reuse, a new one is inflated against parent for its layout parameters
		// but not attached, since the list adds it itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.police_communion_item, parent, false);
		}
		Inview inview = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.txt_inviewname)).setText(inview.getInviewName());
		((TextView) ViewHolder.get(convertView, R.id.txt_inviewdate)).setText(inview.getInviewDate());
		((TextView) ViewHolder.get(convertView, R.id.txt_guest)).setText(inview.getTheGuests());
		return convertView;
	}
}
