/*
 * Splash screen. It starts the background service, then after two seconds opens the guide screen
 * on first login or the main screen otherwise. It finishes itself so that back does not return
 * here.
 */
package com.dradador.papnb.module.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dradador.papnb.R;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.ui.NoiceGuideUI;
import com.dradador.papnb.module.sys.ui.MainUI;
import com.dradador.papnb.service.PapBackgroundService;

/**
 * APP启动界面
 */
public class StartUI extends Activity {
	@SuppressWarnings("unused")
	private static final String TAG = "StartUI";
	private static final int DELAY_TIME = 2000;

	/**
	 * Static reference to the latest created instance; set in onCreate and not cleared in this
	 * class.
	 */
	public static StartUI instance = null;

	/**
	 * onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start);
		instance = this;

		launchBackgroundService();

		// The Handler is created on the UI thread, so the delayed redirect also runs there.
		new Handler().postDelayed(new Runnable() {
			/**
			 * run() 延时2秒，跳转到登录界面
			 */
			@Override
			public void run() {
				gotoLoginUI();
			}
		}, DELAY_TIME);
	}

	/**
	 * 启动后台服务
	 */
	private void launchBackgroundService(){
		Intent i = new Intent();
		i.setClass(this,PapBackgroundService.class);
		startService(i);
	}
	
	/**
	 * 跳转到登录界面
	 */
	private void gotoLoginUI() {

		boolean isFirstLogin = SharePrefManager.isFirstLogin();
		if (isFirstLogin) {
			Intent intent = new Intent(StartUI.this, NoiceGuideUI.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(StartUI.this, MainUI.class);
			startActivity(intent);
			finish();
		}
	}
}
