/*
 * Bound service through which client packages register an IAuthServiceCallback under their package
 * name and then ask to be authenticated. Each request runs AuthHelper.authenticate on an
 * AsyncTask, passing the callback currently mapped to that package, which is null if none was
 * registered. A package's entry is dropped when it unregisters or when an unbind intent names it.
 */
package com.dradador.papnb.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradador.papnb.auth.AuthHelper;
import com.dradador.papnb.auth.IAuthService;
import com.dradador.papnb.auth.IAuthServiceCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthService extends Service {

	private static AuthService mService;

	public static AuthService getService() {
		return mService;
	}

	/**
	 * Concurrent because binder calls arrive on binder threads while lookups run on AsyncTask
	 * threads; one callback per package, and a later register replaces the earlier one.
	 */
	private final Map<String, IAuthServiceCallback> mAuthCallbackMapping = new ConcurrentHashMap<String, IAuthServiceCallback>();

	private final IAuthService.Stub mAuthBinder = new IAuthService.Stub() {

		@Override
		public void registerCallback(String pkgname, IAuthServiceCallback cb)
				throws RemoteException {
			if (cb != null)
				mAuthCallbackMapping.put(pkgname, cb);
			
		}

		@Override
		public void unregisterCallback(String pkgname, IAuthServiceCallback cb)
				throws RemoteException {
			// Removal goes by package name only; cb just has to be non-null.
			if (cb != null)
				mAuthCallbackMapping.remove(pkgname);
		}

		@Override
		public void requireAuthenticate(String pkgname) throws RemoteException {
			authenticate(pkgname);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mService = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mService = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mAuthBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		String pkgname = intent.getPackage();
		if (pkgname != null) {
			mAuthCallbackMapping.remove(pkgname);
		}

		return super.onUnbind(intent);
	}

	private void authenticate(final String pkgname) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				IAuthServiceCallback callback = mAuthCallbackMapping
						.get(pkgname);
				try {
					AuthHelper.authenticate(pkgname, callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}
}
