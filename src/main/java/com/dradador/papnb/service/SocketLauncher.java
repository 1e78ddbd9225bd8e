/*
 * Singleton that schedules PapSocketListener to bind to the local host address on port 65530,
 * using a single-thread scheduled executor and a given delay. mSocketInitialized is set by the
 * listener once the bind succeeds, and from then on further init calls do nothing.
 */
package com.dradador.papnb.service;

import android.content.Context;

import java.net.InetAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketLauncher {

	private static SocketLauncher mLauncher = new SocketLauncher();
	ScheduledExecutorService mScheduler = Executors
			.newSingleThreadScheduledExecutor();
	AtomicBoolean mSocketInitialized = new AtomicBoolean(false);
	private Runnable mBindSocketTask = new Runnable() {

		@Override
		public void run() {
			try {
				PapSocketListener.getInstance().start(
						InetAddress.getLocalHost(), 65530);
			} catch (Exception e) {
				// Reached when the local host cannot be resolved; the flag stays false, so a later
				// init call can schedule another attempt.
				mSocketInitialized.set(false);
				e.printStackTrace();
			}
		}
	};

	public static SocketLauncher getLauncher() {
		return mLauncher;
	}

	private SocketLauncher() {
	}

	public final void initSocketDelayed(Context context, long delay) {
		// mark socketInitialized true after bind socket
		if (!mSocketInitialized.get()) {
			PapSocketListener.getInstance().setSocketLauncher(this);

			// The first context passed in is kept; later calls do not replace it.
			if (!PapSocketListener.getInstance().hasContext()) {
				PapSocketListener.getInstance().setContext(context);
			}
			mScheduler.schedule(mBindSocketTask, delay, TimeUnit.MILLISECONDS);
		}
	}

	public final void initSocket(Context context) {
		initSocketDelayed(context, 0);
	}
}
