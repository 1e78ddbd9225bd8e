package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's map view, which is a renderer. It
 * draws nothing, but keeps the map's centre, zoom level and overlays, and gives
 * the spans of the area it would show: at zoom z one density-independent pixel is
 * 360 / (256 * 2^z) degrees of longitude, and of latitude that times cos(latitude).
 * The map "loads" when first resumed: its listener then hears onMapLoadFinish.
 */
public class MapView extends FrameLayout {

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 19;

	float zoom = 12;
	GeoPoint center = new GeoPoint(0, 0);
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private MKMapViewListener mListener;
	private boolean mLoaded;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here, so on changes nothing and no zoom buttons appear, whereas the Baidu SDK's map
	 * view shows its built-in zoom controls when on is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return mController;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		invalidate();
	}

	public float getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		float height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		return (int) (degreesPerDp() * height / getResources().getDisplayMetrics().density
				* Math.cos(Math.toRadians(center.getLatitudeE6() / 1E6)) * 1E6);
	}

	public int getLongitudeSpan() {
		float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return (int) (degreesPerDp() * width / getResources().getDisplayMetrics().density * 1E6);
	}

	private double degreesPerDp() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	public void onResume() {
		if (!mLoaded) {
			mLoaded = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.onMapLoadFinish();
					}
				}
			});
		}
	}

	/**
	 * Empty here, whereas the Baidu SDK's map view pauses its map rendering in onPause.
	 */
	public void onPause() {
	}

	public void destroy() {
		mOverlays.clear();
		mListener = null;
	}
}
