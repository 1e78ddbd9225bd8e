/*
 * Serialises location requests from many callers onto one shared GPSLocationManager and delivers
 * each result to the callback of the request that asked for it. asyncRequestLocation queues work
 * on a thread pool; each task takes the single access permit, files its callback under a fresh
 * UUID, starts a request, and blocks on mRequireLocationLock until the manager's callback releases
 * it. initContext must run before the first getService, because the manager field is built from
 * mAppContext when the instance is created.
 */
package com.dradador.papnb.module.gis.service;

import android.content.Context;
import android.util.Log;

import com.dradador.papnb.common.utils.NetUtil;
import com.dradador.papnb.module.gis.domain.LocationInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GpsLocationService {

	private static final String SERVICE_TAG = "GpsLocationService";
	private static Context mAppContext;
	private static final String TRANS_INVALID_ID = "--------";
	private Map<String, LocationCallback> mTransactionMap=new HashMap<String, GpsLocationService.LocationCallback>();
	/**
	 * mTransactionId shows whether a request is in progress, while mThreadTransactionId keeps the
	 * key of the latest request so that a late callback can still find its entry.
	 */
	private volatile String mTransactionId = TRANS_INVALID_ID;
	private volatile String mThreadTransactionId = TRANS_INVALID_ID;
	private ThreadPoolExecutor mExecutor;
	private final Runnable mResolveLocationRunnable = new Runnable() {

		@Override
		public void run() {
			// Chooses an online or offline fix based on network availability, then waits for the
			// manager's callback to release the semaphore before clearing the transaction and
			// stopping the client; an interrupt ends the wait early and is only printed.
			mLocationManager.start();
			if (NetUtil.isAvailable()) {
				mLocationManager.requestLatestLocation();
			}else{
				mLocationManager.requestOfflineLocation();
			}
			try {
				mRequireLocationLock.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mTransactionId = TRANS_INVALID_ID;
			mLocationManager.stop();
		}
	};
	/**
	 * Starts with no permits, so acquire blocks until maybeRelease runs.
	 */
	private final Semaphore mRequireLocationLock = new Semaphore(0);
	/**
	 * Holds a single permit, so only one request runs at a time even though the pool has ten
	 * threads.
	 */
	private Semaphore mAccessLock = new Semaphore(1);
	private GPSLocationManager mLocationManager = new GPSLocationManager(
			mAppContext);

	private GpsLocationService() {
		mLocationManager.setRunType(GPSLocationManager.RunType.SINGLEEXECUTE);
		mLocationManager.initLocationClient();
		mLocationManager.setLocationCallback(new SimpleLocationCallback());
		// Up to 10 threads, idle ones ending after a minute; once all 10 are busy, a further
		// request waits in the queue for a free thread.
		mExecutor = new ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public static void initContext(Context appContext){
		mAppContext=appContext;
	}
	
	public static synchronized GpsLocationService getService() {
		if (mService == null) {
			mService = new GpsLocationService();
		}
		return mService;
	}

	public final void asyncRequestLocation(final LocationCallback callback) {
		mExecutor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					mAccessLock.acquire();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mTransactionId=UUID.randomUUID().toString();
				mThreadTransactionId=mTransactionId;
				mTransactionMap.put(mThreadTransactionId, callback);
				try {
					mResolveLocationRunnable.run();
				} catch (Throwable e) {
					// The request failed before a fix came: the caller hears so, and the manager stops.
					mLocationManager.stop();
					LocationCallback failed = mTransactionMap.remove(mThreadTransactionId);
					if (failed != null)
						failed.onResolveFailed();
				}finally{
					mTransactionId=TRANS_INVALID_ID;
					mAccessLock.release();
				}
			}
		});
	}

	/**
	 * Releases only when no permit is available, so repeated callbacks leave at most one permit;
	 * synchronizing on the semaphore keeps the check and the release together.
	 */
	private void maybeRelease() {
		synchronized (mRequireLocationLock) {
			if (mRequireLocationLock.availablePermits() <= 0) {
				mRequireLocationLock.release();
			}
		}
	}

	private static GpsLocationService mService;
	private static final class ServiceHolder {
		private static final GpsLocationService serviceInstance = new GpsLocationService();
	};

	public static interface LocationCallback {
		void onTimeout();

		void onResolvedLocation(LocationInfo locationInfo);

		void onResolveFailed();
	}

	private final class SimpleLocationCallback implements
			GPSLocationManager.LocationCallback {

		@Override
		public void onResolvedLocation(LocationInfo locationInfo,
				boolean online) {
			Log.d(SERVICE_TAG, "location: longtitude="+locationInfo.getLongitude()+", latitude="+locationInfo.getLatitude());
			// 事务已失效时按超时回调
			LocationCallback callback = mTransactionMap
					.remove(mThreadTransactionId);
			// When no callback is left under the key, because it was already served or failed, the
			// fix is ignored but the waiting task is still released.
			if (callback == null) {
				maybeRelease();
			} else {
				if (TRANS_INVALID_ID.equals(mTransactionId)) {
					callback.onTimeout();
				} else {
					callback.onResolvedLocation(locationInfo);
				}				
				maybeRelease();
			}
		}

		@Override
		public void onResolveFailed() {
			// Failures use the same lookup, and removing the entry means a later result for the
			// same key finds nothing.
			LocationCallback callback = mTransactionMap
					.remove(mThreadTransactionId);
			if (callback == null) {
				maybeRelease();
			} else {
				callback.onResolveFailed();
				maybeRelease();
			}
		}
	}
}
