package com.dradador.papnb.application;

import android.app.Application;

import com.dradador.papnb.common.utils.AppManager;

/**
 * The application object. {@link #instance} is set first, because the
 * preference store and other statics read it when they are loaded.
 */
public class BaseApplication extends Application {

	public static BaseApplication instance;

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		AppManager.initContext(this);
	}
}
