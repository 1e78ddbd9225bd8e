package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's place markers: it keeps the places
 * and draws nothing. onTap(i) is what a tap on the i-th marker calls.
 */
public class PoiOverlay extends Overlay {

	private ArrayList<MKPoiInfo> mPois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> pois) {
		mPois = pois;
	}

	public MKPoiInfo getPoi(int index) {
		return mPois.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}
}
