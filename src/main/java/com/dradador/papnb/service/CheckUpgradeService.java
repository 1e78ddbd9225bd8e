/*
 * Started service that runs an app version check when it receives ACTION_CHECK_APP_VERSION,
 * optionally showing toasts for progress and outcome. The check needs network. It records the
 * check time, fetches version data over HTTP, parses it with fastjson into UpdateInfo and stores
 * the download URL. When the server version code is higher than the local one and the URL is
 * non-empty, the server details are copied into Config and UpgradeDialog is launched with the
 * UpdateInfo.
 */
package com.dradador.papnb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.application.Config;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.NetUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.base.entity.UpdateInfo;
import com.dradador.papnb.module.base.ui.UpgradeDialog;

public class CheckUpgradeService extends Service {

	private static final String TAG = "CheckUpgradeService";

	public static final String ACTION_CHECK_APP_VERSION = "android.intent.action.CHECK_APP_UPGRADE";
	public static final String EXTRA_SHOW_TOAST = "android.intent.extra.showtoast";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CHECK_APP_VERSION.equals(action)) {
				// Defaults to false, so a check stays silent unless the caller asks for feedback.
				boolean showToast = intent.getBooleanExtra(EXTRA_SHOW_TOAST, false);
				checkUpgrade(showToast);
			}
		}

		// Not sticky, so the system does not recreate the service after the process is killed; a
		// null-intent restart would do nothing here anyway.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	private void checkUpgrade(final boolean showToast) {
		if (!NetUtil.isAvailable()) {
			if (showToast)
				UiUtil.toast(this, getString(R.string.network_invailable));
			return;
		}

		if (showToast) {
			UiUtil.toast(this,
					getString(R.string.doing, getString(R.string.check_update)));
		}

		// Called before the request is sent, so it runs whether or not the request succeeds.
		SharePrefManager.setAppUpdateIntervalTime();   
		HttpReset.get(this,
				UrlUtil.http("203.0.113.10", 80, "app/Service/Version.ashx"),
				new ResultHandler() {
			
					@Override
					protected void onFinish() {
						super.onFinish();
					}

					@Override
					protected void onSuccess(String response) {
						UpdateInfo updateInfo = JSON.parseObject(response,
								UpdateInfo.class);

						Log.i(TAG, String.format(
								"LocalVersion=%1$s,ServerVersion=%2$s",
								Config.getLocalVersionCode(),
								updateInfo.getVersionCode()));
						SharePrefManager.setAppDownUrl(updateInfo.getAppUrl());

						// Example: local code 5 and server code 6 with a non-empty URL opens the
						// dialog; a server code of 5, or an empty URL, falls through to the
						// no-new-version branch.
						if (Config.getLocalVersionCode() < updateInfo
								.getVersionCode()
								&& !TextUtils.isEmpty(updateInfo.getAppUrl())) {
							// 更新Config
							Config.setServerVersionCode(updateInfo
									.getVersionCode());

							Config.setServerVersionName(updateInfo
									.getVersionName());

							Config.setServerApkDownloadUrl(updateInfo
									.getAppUrl());

							Config.setServerApkSize(updateInfo.getAppSize());
							showUpgradeDialog(updateInfo);
						} else {
							if (showToast)
								UiUtil.toast(getApplicationContext(),
										getString(R.string.no_new_version));
						}

					}

					@Override
					protected void onFailure(String message) {  
						super.onFailure(message);
						Log.w(TAG, message);
					}
				});
	}

	private void showUpgradeDialog(UpdateInfo updateInfo) {
		Intent intent = new Intent(getApplicationContext(),
				UpgradeDialog.class);
		intent.putExtra("updateinfo", updateInfo);
		// A service context is not an activity, so starting an activity from it requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}
