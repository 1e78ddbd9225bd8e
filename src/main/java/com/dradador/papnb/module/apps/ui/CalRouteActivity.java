/*
 * Reads the start and end points from intent extras, shows each one with its city and position in
 * degrees, and shows the straight-line distance between them from DistanceUtil, in metres or
 * kilometres.
 */
package com.dradador.papnb.module.apps.ui;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dradador.papnb.R;
import com.dradador.papnb.module.BaseActivity;

/**
 * 路线：从当前位置到所选地点，显示起点、终点（城市和经纬度）和两点间的直线距离。
 * 经纬度以 int 传入，单位为百万分之一度。
 */
public class CalRouteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_route);
		Intent intent = getIntent();
		// Missing coordinate extras default to 0, which puts the point at 0,0.
		GeoPoint from = new GeoPoint(intent.getIntExtra("local_Latitude", 0),
				intent.getIntExtra("local_Longtitude", 0));
		GeoPoint to = new GeoPoint(intent.getIntExtra("destination_Latitude", 0),
				intent.getIntExtra("destination_Longtitude", 0));
		getTextView(R.id.txt_route_from).setText(getString(R.string.route_from,
				intent.getStringExtra("local_city"), from.getLatitudeE6() / 1E6, from.getLongitudeE6() / 1E6));
		getTextView(R.id.txt_route_to).setText(getString(R.string.route_to,
				intent.getStringExtra("destination_city"), to.getLatitudeE6() / 1E6, to.getLongitudeE6() / 1E6));
		double distance = DistanceUtil.getDistance(from, to);
		// Below 1000 the distance shows as whole metres, so 850.4 becomes 850; from 1000 on it
		// shows as kilometres, so 2345 becomes 2.345 before route_distance_km formats it.
		if (distance < 1000) {
			getTextView(R.id.txt_route_distance).setText(getString(R.string.route_distance_m, Math.round(distance)));
		} else {
			getTextView(R.id.txt_route_distance).setText(getString(R.string.route_distance_km, distance / 1000));
		}
	}
}
