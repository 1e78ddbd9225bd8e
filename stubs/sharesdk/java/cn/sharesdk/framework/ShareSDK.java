package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in, in stubs/, for the ShareSDK share service, which can't be had here:
 * only the calls the app makes. It keeps no platform and reaches no server.
 */
public class ShareSDK {

	/**
	 * Does nothing here, whereas ShareSDK's initSDK sets the SDK up for the context.
	 */
	public static void initSDK(Context context) {
	}
}
