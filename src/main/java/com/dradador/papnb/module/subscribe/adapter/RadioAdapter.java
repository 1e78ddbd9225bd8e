/*
 * Binds RadioItem entries to radioitemlayout rows with an ImageView icon, in the same way
 * OrderAdapter does with a layout background. The selected state lives only in each item's checked
 * flag and is read when the row is bound.
 */
package com.dradador.papnb.module.subscribe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;
import com.dradador.papnb.module.subscribe.domain.RadioItem;

public class RadioAdapter extends AbsAdapter<RadioItem> {

	public RadioAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioItem item = mList.get(position);
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.radioitemlayout, null);
		}
		
		ImageView icon = ViewHolder.get(convertView, R.id.icon);
		TextView text = ViewHolder.get(convertView, R.id.text);
		
		// Checked items get radio_button_hov and unchecked ones get radio_button_act. Both are set
		// explicitly so a recycled row never keeps the previous row's icon.
		if (item.checked) {
			icon.setBackgroundResource(R.drawable.radio_button_hov);
		} else {
			icon.setBackgroundResource(R.drawable.radio_button_act);
		}
		text.setText(item.text);
		return convertView;
	}

}
