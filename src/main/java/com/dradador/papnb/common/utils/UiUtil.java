/*
 * Shows short toasts from any thread; a call made off the main thread is posted to a handler bound
 * to the main looper.
 */
package com.dradador.papnb.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UiUtil {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** Shows a short toast; callable from any thread. */
	public static void toast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			// The posted runnable holds the context and message until the main loop runs it.
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
