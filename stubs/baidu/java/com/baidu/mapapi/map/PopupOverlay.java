package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's bubble. The bubble's parts show as
 * plain images side by side in the middle of the map view (the stand-in map has
 * no projection); a tap on a part reports its index.
 */
public class PopupOverlay extends Overlay {

	private final MapView mMapView;
	private final PopupClickListener mListener;
	private LinearLayout mBubble;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		mMapView = mapView;
		mListener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		showPopup(new Bitmap[] { bitmap }, point, yOffset);
	}

	/**
	 * yOffset is ignored here as well, while the Baidu SDK shifts the bubble by it from point.
	 */
	public void showPopup(Bitmap[] parts, GeoPoint point, int yOffset) {
		hidePop();
		mBubble = new LinearLayout(mMapView.getContext());
		for (int i = 0; i < parts.length; i++) {
			final int index = i;
			ImageView part = new ImageView(mMapView.getContext());
			part.setImageBitmap(parts[i]);
			part.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickedPopup(index);
					}
				}
			});
			mBubble.addView(part);
		}
		mMapView.addView(mBubble, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void hidePop() {
		if (mBubble != null) {
			mMapView.removeView(mBubble);
			mBubble = null;
		}
	}
}
