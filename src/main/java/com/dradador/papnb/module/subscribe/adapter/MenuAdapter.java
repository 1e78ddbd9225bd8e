/*
 * Binds each SubscribeMenuItem to a row from scribemenuitemlayout and shows only its title; the
 * icon and target fields are not read here.
 */
package com.dradador.papnb.module.subscribe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;
import com.dradador.papnb.module.subscribe.SubscribeMenuItem;

public class MenuAdapter extends AbsAdapter<SubscribeMenuItem> {

	public MenuAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubscribeMenuItem item = mList.get(position);
		// A new row is inflated only when the list has none to recycle. A recycled row keeps its
		// old title until setText below overwrites it.
		if(convertView==null) {
			convertView = mInflater.inflate(R.layout.scribemenuitemlayout, null);
		}
		
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		if(item!=null) {
			tv_title.setText(item.title);
		}
		
		return convertView;
	}

}
