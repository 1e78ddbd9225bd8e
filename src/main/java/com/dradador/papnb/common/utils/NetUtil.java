/*
 * Asks the system connectivity service, through BaseApplication.instance, whether an active
 * network is connected; that field must be set before the first call.
 */
package com.dradador.papnb.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradador.papnb.application.BaseApplication;

public class NetUtil {

	/** Whether the device has a connected network. */
	public static boolean isAvailable() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
