/*
 * Sets up process-wide state when the app starts and decides when to launch the background version
 * check. onCreate publishes the instance, then passes the context to AppManager and
 * GpsLocationService and builds the map and location clients. checkUpgrade compares the current
 * time with the stored time of the last check, then starts CheckUpgradeService with a check action
 * and a toast flag.
 */
package com.dradador.papnb.application;

import android.app.Application;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.dradador.papnb.common.utils.AppManager;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.gis.service.GpsLocationService;
import com.dradador.papnb.service.CheckUpgradeService;

/**
 * The application object. {@link #instance} is set first, because the
 * preference store and other statics read it when they are loaded.
 */
public class BaseApplication extends Application {

	public static BaseApplication instance;

	/** The least time between two unforced version checks: a day. */
	private static final long UPGRADE_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

	public LocationClient mLocationClient;
	public BMapManager mBMapManager;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		AppManager.initContext(this);
		// Both clients are built from the application context, so they last as long as the process
		// and not as long as any one screen.
		mBMapManager = new BMapManager(this);
		mLocationClient = new LocationClient(this);
		GpsLocationService.initContext(this);
	}

	/**
	 * Starts the version check: when forced, or when the last check is older
	 * than the interval. With showToast the check reports what it finds.
	 */
	public void checkUpgrade(boolean force, boolean showToast) {
		// Example: a last check 25 hours ago gives 90,000,000 ms, which is over 86,400,000, so the
		// service starts; 23 hours gives 82,800,000 and nothing happens. This method only reads
		// the stored time; it never writes it.
		if (force || System.currentTimeMillis() - SharePrefManager.getAppUpdateIntervalTime() > UPGRADE_CHECK_INTERVAL) {
			Intent intent = new Intent(this, CheckUpgradeService.class);
			intent.setAction(CheckUpgradeService.ACTION_CHECK_APP_VERSION);
			intent.putExtra(CheckUpgradeService.EXTRA_SHOW_TOAST, showToast);
			startService(intent);
		}
	}
}
