package com.baidu.mapapi.map;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's "my location" marker: it keeps its
 * data and draws nothing. dispatchTap is what a tap on the marker calls.
 */
public class MyLocationOverlay extends Overlay {

	private LocationData mData;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}

	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}
}
