/*
 * Exit confirmation screen. Confirm closes the main screen and this dialog, stops push delivery
 * and leaves the app; cancel only closes the dialog.
 */
package com.dradador.papnb.module.base.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.JPushUtil;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.sys.ui.MainUI;

public class AppExitDialog extends BaseActivity {

	/**
	 * onCreate 生命周期方法
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_exit_dialog);
		Log.e("aa", "");
		findViewById(R.id.btn_logout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {						
						// Reaches the main screen through its static instance field, so that
						// activity is closed along with this one.
						MainUI.instance.finish();
						finish();
						JPushUtil.stopJPush(AppExitDialog.this);
						// SDK_INT above 7 means API level 8 or later, where a home intent with a
						// new-task flag is started; older releases restart the package through
						// ActivityManager instead.
						if (Build.VERSION.SDK_INT > 7) {
							//如果Android系统在2.2及以上，调用这段代码可以实现“返回桌面功能”（即按Home键的功能）
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
						} else {
							//旧版本系统调用restartPackage退出
							ActivityManager am = (ActivityManager) AppExitDialog.this.getSystemService(Context.ACTIVITY_SERVICE);
							am.restartPackage(AppExitDialog.this.getPackageName());
						} 

					}
				});
		findViewById(R.id.btn_logout_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

}
