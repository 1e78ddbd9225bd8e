/*
 * A MapView that tidies the screen on every finger down before handling the touch. It hides the
 * popup and, if the result list is showing, hides the list and relabels the title bar's action
 * button with the more string.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.dradador.papnb.R;
import com.dradador.papnb.widget.titlebar.TitleBar;

/**
 * 周边地图：触摸地图时收起泡泡和结果列表，标题栏按钮回到“更多”
 */
public class MyLocationMapView extends MapView {

	/**
	 * These static views are shared by every instance and are set from outside. Any of them left
	 * null is skipped.
	 */
	public static TitleBar titleBar;
	public static ListView listview;
	public static PopupOverlay pop;

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (pop != null) {
				pop.hidePop();
			}
			if (listview != null && listview.getVisibility() == View.VISIBLE) {
				listview.setVisibility(View.GONE);
				if (titleBar != null) {
					titleBar.setOperButtonTitle(getContext().getString(R.string.more));
				}
			}
		}
		// Every event, the down included, is passed on, so the map still pans and zooms.
		return super.onTouchEvent(event);
	}
}
