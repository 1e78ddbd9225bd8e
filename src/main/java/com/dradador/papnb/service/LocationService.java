/*
 * Bound service through which client packages register an ILocationServiceCallback and request the
 * device location. Each request runs on an AsyncTask that starts an asynchronous request on
 * GpsLocationService and then blocks on a semaphore until that request times out, fails or yields
 * a location. The outcome is wrapped in a SUCCESS or FAILURE LocationResult and passed to the
 * callback mapped to the requesting package, if there is one.
 */
package com.dradador.papnb.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.dradador.papnb.module.gis.domain.ILocationService;
import com.dradador.papnb.module.gis.domain.ILocationServiceCallback;
import com.dradador.papnb.module.gis.domain.LocationInfo;
import com.dradador.papnb.module.gis.domain.LocationResult;
import com.dradador.papnb.module.gis.service.GpsLocationService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class LocationService extends Service {

	private static LocationService mService;


	private final Map<String, ILocationServiceCallback> mCallbackMapping = new ConcurrentHashMap<String, ILocationServiceCallback>();

	private GpsLocationService mLocationService;

	private final ILocationService.Stub mLocationBinder = new ILocationService.Stub() {

		@Override
		public void registerCallback(String pkgname, ILocationServiceCallback cb)
				throws RemoteException {
			if (cb != null)
				mCallbackMapping.put(pkgname, cb);
		}

		@Override
		public void unregisterCallback(String pkgname,
				ILocationServiceCallback cb) throws RemoteException {
			if (cb != null)
				mCallbackMapping.remove(pkgname);
		}

		@Override
		public void requireLocation(String pkgname) throws RemoteException {
			resolveLocation(pkgname);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationService = GpsLocationService.getService();
		mService = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mService = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mLocationBinder;
	}

	private void resolveLocation(final String pkgname) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				final ILocationServiceCallback callback = mCallbackMapping
						.get(pkgname);
				try {
					locateSelfLocation(callback);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Synchronized, so only one caller at a time waits on a GPS request; concurrent callers queue
	 * on the monitor, and each then issues its own request.
	 */
	protected synchronized void locateSelfLocation(
			ILocationServiceCallback callback) throws RemoteException {
		final SelfLocateCallback selfLocationCallback = new SelfLocateCallback();
		mLocationService.asyncRequestLocation(selfLocationCallback);
		try {
			// The semaphore starts with zero permits, so this blocks until one of the three
			// callback methods releases one.
			selfLocationCallback.mRequireSelfLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Still null after a timeout or failure, which selects the FAILURE result below; the
		// release/acquire pair makes the callback thread's write visible here.
		final LocationInfo currentLocation = selfLocationCallback.mResolvedLocation;
		if (callback != null) {
			LocationResult locationResult;
			if (currentLocation != null) {
				locationResult = new LocationResult(LocationResult.ResultType.SUCCESS);
				locationResult.setLocationInfo(currentLocation);
			} else {
				locationResult = new LocationResult(LocationResult.ResultType.FAILURE);
			}

			callback.onLocationResult(locationResult);
		}
	}

	/**
	 * Turns the asynchronous GPS callbacks into a one-shot signal; every outcome releases exactly
	 * one permit, so the waiting thread always wakes.
	 */
	private final class SelfLocateCallback implements GpsLocationService.LocationCallback {

		private LocationInfo mResolvedLocation;
		private Semaphore mRequireSelfLock;

		public SelfLocateCallback() {
			mRequireSelfLock = new Semaphore(0);
		}

		@Override
		public void onTimeout() {
			try {
				Toast.makeText(getApplicationContext(),
						"定位超时", Toast.LENGTH_SHORT).show();
			} finally {
				// In finally so the waiter is released even if showing the toast throws.
				mRequireSelfLock.release();
			}
		}

		@Override
		public void onResolvedLocation(LocationInfo location) {
			// Assigned before release, so the waiter reads the location after it wakes.
			mResolvedLocation = location;
			mRequireSelfLock.release();
		}

		@Override
		public void onResolveFailed() {
			mRequireSelfLock.release();
		}

	}

}
