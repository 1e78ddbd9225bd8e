package com.dradador.papnb.application;

import android.app.Application;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.dradador.papnb.module.gis.service.GpsLocationService;

/**
 * The application object. {@link #instance} is set first, because the
 * preference store and other statics read it when they are loaded.
 */
public class BaseApplication extends Application {

	public static BaseApplication instance;

	public LocationClient mLocationClient;
	public BMapManager mBMapManager;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		mBMapManager = new BMapManager(this);
		mLocationClient = new LocationClient(this);
		GpsLocationService.initContext(this);
	}
}
