/*
 * Binds each TimeNode to a row of five texts: the check node, the operator name, the check result,
 * the send time and the check time. All are shown as the strings the node holds. The constructor
 * takes the list before the context.
 */
package com.dradador.papnb.module.profile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;
import com.dradador.papnb.module.profile.domain.TimeNode;

import java.util.ArrayList;

/**
 * One row per approval step of a matter: the step, who handled it, the result
 * and its dates.
 */
public class TimeNodeAdapter extends AbsAdapter<TimeNode> {

	public TimeNodeAdapter(ArrayList<TimeNode> list, Context context) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when offered. All five views are written on every bind, so a step with a
		// null field shows empty rather than a previous step's value.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_time_node, parent, false);
		}
		TimeNode node = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.tv_node_name)).setText(node.getCurrentchecknode());
		((TextView) ViewHolder.get(convertView, R.id.tv_node_opname)).setText(node.getOpname());
		((TextView) ViewHolder.get(convertView, R.id.tv_node_result)).setText(node.getCheckresult());
		((TextView) ViewHolder.get(convertView, R.id.tv_node_send_time)).setText(node.getSenddatetime());
		((TextView) ViewHolder.get(convertView, R.id.tv_node_check_time)).setText(node.getCheckdatetime());
		return convertView;
	}
}
