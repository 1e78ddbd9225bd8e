/*
 * Passes resume, pause and destroy on to the subclass's MapView: the map resumes after the
 * activity does, and it is paused and destroyed before the activity is.
 */
package com.dradador.papnb.module.apps.ui;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;

/**
 * 地图界面的父类：把界面的生命周期转给子类的地图控件
 */
public abstract class AbstractMapActivity extends Activity {

	/**
	 * Must return the same non-null view by the time the first onResume runs.
	 */
	protected abstract MapView getMapView();

	@Override
	protected void onResume() {
		super.onResume();
		getMapView().onResume();
	}

	@Override
	protected void onPause() {
		getMapView().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getMapView().destroy();
		super.onDestroy();
	}
}
