package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's map controller: it moves the
 * stand-in map's centre and zoom level (3 to 19) at once, without animation.
 */
public class MapController {

	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Ignored in this stub; the SDK's version turns map clicks on or off.
	 */
	public void enableClick(boolean enable) {
	}

	public float setZoom(float level) {
		mMapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, level));
		return mMapView.zoom;
	}

	public boolean zoomIn() {
		return mMapView.zoom != setZoom(mMapView.zoom + 1);
	}

	public boolean zoomOut() {
		return mMapView.zoom != setZoom(mMapView.zoom - 1);
	}

	public void setCenter(GeoPoint point) {
		mMapView.center = point;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
