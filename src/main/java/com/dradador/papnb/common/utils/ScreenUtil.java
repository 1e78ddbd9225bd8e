/*
 * Reads the pixel width of an activity's default display; the shared instance holds no state, so
 * it can be used from any caller.
 */
package com.dradador.papnb.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

	private static final ScreenUtil instance = new ScreenUtil();

	public static ScreenUtil getInstance() {
		return instance;
	}

	public int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
