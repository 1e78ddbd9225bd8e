/*
 * A started service that cannot be bound. Each start command asks SocketLauncher to set up its
 * socket, and START_STICKY makes the system restart the service after it is killed, which runs
 * onStartCommand again.
 */
package com.dradador.papnb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started by the splash: it opens the local
 * wake-up port.
 */
public class PapBackgroundService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SocketLauncher.getLauncher().initSocket(this);
		return START_STICKY;
	}
}
