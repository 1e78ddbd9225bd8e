package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's map view listener. The stand-in
 * map calls onMapLoadFinish once, after it is first resumed.
 */
public interface MKMapViewListener {

	void onMapMoveFinish();

	void onMapLoadFinish();

	void onMapAnimationFinish();

	void onGetCurrentMap(Bitmap bitmap);

	void onClickMapPoi(MapPoi poi);
}
