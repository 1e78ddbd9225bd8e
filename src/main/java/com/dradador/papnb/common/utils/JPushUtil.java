/*
 * Two unrelated helpers: stopping the JPush service for a context, and a null-or-empty string
 * test.
 */
package com.dradador.papnb.common.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUtil {

	/** Stops the push service, as when the app exits. */
	public static void stopJPush(Context context) {
		JPushInterface.stopPush(context);
	}

	/** Whether the string is null or has no characters. */
	public static boolean stringIsNullOrEmpty(String s) {
		// A string of spaces has characters, so it counts as non-empty.
		return s == null || s.length() == 0;
	}
}
