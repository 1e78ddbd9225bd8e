/*
 * Binds RadioItem entries to orderitemlayout rows, showing the label and a radio-style background
 * on a LinearLayout. The background reflects checked only at bind time, so the view updates only
 * when this row is bound again.
 */
package com.dradador.papnb.module.subscribe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;
import com.dradador.papnb.module.subscribe.domain.RadioItem;

public class OrderAdapter extends AbsAdapter<RadioItem> {

	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioItem item = mList.get(position);
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.orderitemlayout, null);
		}
		
		LinearLayout icon = ViewHolder.get(convertView, R.id.icon);
		TextView text = ViewHolder.get(convertView, R.id.text);
		
		// Both branches set a background because a recycled row may still show the other state;
		// checked picks the radio drawable, unchecked picks radioempty.
		if (item.checked) {
			icon.setBackgroundResource(R.drawable.radio);
		} else {
			icon.setBackgroundResource(R.drawable.radioempty);
		}
		text.setText(item.text);
		return convertView;
	}

}
