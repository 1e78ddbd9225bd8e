package com.baidu.platform.comapi.basestruct;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's point: a latitude and a longitude
 * in millionths of a degree (E6). Only the members the app calls.
 */
public class GeoPoint {

	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}
}
