/*
 * Shows each place of a nearby search as a row of name, address and distance, inflating a row only
 * when the list offers none to reuse, and keeping the caller's list in the inherited mList.
 */
package com.dradador.papnb.module.apps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;

import java.util.ArrayList;

/**
 * 周边搜索结果列表：名称、地址和距离（postCode 里存的是到当前位置的米数）
 */
public class MKPoiInfoAdapter extends AbsAdapter<MKPoiInfo> {

	public MKPoiInfoAdapter(Context context, ArrayList<MKPoiInfo> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.map_poi_item, parent, false);
		}
		// postCode has to hold a number as text: Double.parseDouble throws on null or other text,
		// and a value such as "123.6" is rounded to 124 before it fills the poi_distance string.
		MKPoiInfo info = getItem(position);
		((TextView) ViewHolder.get(convertView, R.id.poi_name)).setText(info.name);
		((TextView) ViewHolder.get(convertView, R.id.poi_address)).setText(info.address);
		((TextView) ViewHolder.get(convertView, R.id.poi_distance)).setText(
				mContext.getString(R.string.poi_distance, Math.round(Double.parseDouble(info.postCode))));
		return convertView;
	}
}
