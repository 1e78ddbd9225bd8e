/*
 * Turns each Record into a row with speaker, content and creation date, reading the item at the
 * row's position through the inherited getItem. The constructor accepts any List and stores it in
 * the inherited mList.
 */
package com.dradador.papnb.module.apps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.apps.bean.Record;
import com.dradador.papnb.module.base.adapter.AbsAdapter;

import java.util.List;

/**
 * An interview's records: who said what, and when. Shows the caller's list
 * itself, so the caller fills it and calls notifyDataSetChanged.
 */
public class MyRecordListViewAdapter extends AbsAdapter<Record> {

	public MyRecordListViewAdapter(Context context, List<Record> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated, and it is not attached to parent, because the list does
		// that. A reused row just has its three texts overwritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.police_communion_record_item, parent, false);
		}
		Record record = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.txt_record_people)).setText(record.getRecordPeople());
		((TextView) ViewHolder.get(convertView, R.id.txt_record_content)).setText(record.getRecordContent());
		((TextView) ViewHolder.get(convertView, R.id.txt_record_date)).setText(record.getCreateDate());
		return convertView;
	}
}
