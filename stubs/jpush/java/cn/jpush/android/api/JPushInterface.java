package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in, in stubs/, for the JPush push service, which can't be had here:
 * only the call the app makes (JPushUtil.stopJPush). No push service runs, so
 * there is nothing to stop and no server is reached.
 */
public class JPushInterface {

	public static void stopPush(Context context) {
	}
}
