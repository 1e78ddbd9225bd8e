/*
 * Binds each MyMatter to a row showing its project case name and creator date, both as the strings
 * the matter holds. The list passed in becomes the adapter's data.
 */
package com.dradador.papnb.module.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;
import com.dradador.papnb.module.profile.domain.MyMatter;

import java.util.ArrayList;

/**
 * One row per matter: its name and the date it was accepted.
 */
public class MyMatterListAdapter extends AbsAdapter<MyMatter> {

	public MyMatterListAdapter(Context context, ArrayList<MyMatter> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse. Both texts are written on every
		// call, so a recycled row never keeps an earlier matter.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_matter, parent, false);
		}
		MyMatter matter = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.tv_matter_name)).setText(matter.getProjectCaseName());
		((TextView) ViewHolder.get(convertView, R.id.tv_matter_date)).setText(matter.getCreatorDate());
		return convertView;
	}
}
