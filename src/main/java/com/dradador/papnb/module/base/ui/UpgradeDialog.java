/*
 * Shows an install-or-update prompt and, on confirm, downloads the new APK into the upgrade data
 * directory. The prompt's text comes from the server values in Config, and the UpdateInfo passed
 * in the launching Intent supplies the expected MD5. The download's callbacks replace the prompt
 * text with a percentage. An AsyncTask then compares the file's MD5 with the UpdateInfo value off
 * the main thread: a match opens the system package installer and a mismatch deletes the file. The
 * RequestHandle is kept so onDestroy can cancel a download that is still running.
 */
package com.dradador.papnb.module.base.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.dradador.papnb.R;
import com.dradador.papnb.application.Config;
import com.dradador.papnb.application.LocalFileManager;
import com.dradador.papnb.common.http.BreakpointResumeResponseHandler;
import com.dradador.papnb.common.utils.Md5Util;
import com.dradador.papnb.common.utils.NetUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.base.entity.UpdateInfo;

import java.io.File;

public class UpgradeDialog extends BaseActivity implements View.OnClickListener{

	private static final String TAG = UpgradeDialog.class.getSimpleName();

	private UpdateInfo mUpdateInfo;

	private TextView mUpgrade;

	private TextView mDownload, mSkip;

	private String mClassName = "";

	private TextView mTxtConfirm;

	/**
	 * Handle of the running download; null until downloadApk starts one, and checked in onDestroy
	 * so an unfinished download is cancelled when the activity goes away.
	 */
	private RequestHandle mHandle;

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		if (mHandle != null && !mHandle.isFinished()) {
			mHandle.cancel(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the expected MD5 that the checksum step compares against after the download
		// completes.
		mUpdateInfo = (UpdateInfo) getIntent().getSerializableExtra("updateinfo");
		setContentView(R.layout.install_or_update_dialog);
		setupViews();
	}

	private void setupViews() {
		Intent intent = getIntent();
		mUpgrade = getTextView(R.id.txt_upgrade_info);
		if(intent.getStringExtra("CLASS_NAME") != null){
			mClassName = intent.getStringExtra("CLASS_NAME");
		}
		// Size and version shown here come from Config, not from mUpdateInfo.
		getTextView(R.id.app_size).setText(getString(R.string.apk_size, Config.getServerApkSize()));
		mTxtConfirm = (TextView) findViewById(R.id.txt_update_now);
		//安装或更新
		mUpgrade.setText(getString(R.string.install_update_hint, Config.getServerVersionName()));
		//下载与忽略
		mDownload = getTextView(R.id.btn_logout);
		mSkip = getTextView(R.id.btn_logout_cancel);

		mDownload.setOnClickListener(this);
		mSkip.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The confirm and skip buttons use the btn_logout and btn_logout_cancel ids from the
		// dialog layout; skip just closes the dialog.
		case R.id.btn_logout:
			
			downloadApk();
			break;
		case R.id.btn_logout_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void downloadApk() {
		// Without a network nothing happens: no download starts and no message is shown.
		if (NetUtil.isAvailable()) {
			// The name carries the server version code, so version code 12 gives a file ending in
			// _v12.apk.
			final File temp = new File(LocalFileManager.getInstance().getDataDir("upgrade"),
					String.format("%1$s_v%2$d.apk", "PoliceAppPlatform", Config.getServerVersionCode()));
			
			// A leftover file from an earlier attempt is removed so the download, and the length
			// check in onSuccess, start from an empty file.
			if (temp.exists()) {				
				temp.delete();
			}
			AsyncHttpClient client = new AsyncHttpClient();
			mHandle =  client.get(UpgradeDialog.this, Config.getServerApkDownloadUrl(), new BreakpointResumeResponseHandler(temp, client) {

				@Override
				public void onStart() {
					// Both buttons are disabled so a second download cannot be started and the
					// dialog cannot be skipped mid-download.
					mDownload.setEnabled(false);
					mSkip.setEnabled(false);
					mTxtConfirm.setVisibility(View.GONE);
					mUpgrade.setText(getString(R.string.download_precent, 0));
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					// Example: 512 of 2048 bytes gives 0.25 * 100 = 25 percent, truncated to an
					// int.
					mUpgrade.setText(getString(R.string.download_precent,
							(int) (((double) bytesWritten / (double) totalSize) * 1d * 100d)));
				}

				@Override
				public void onFinish() {
					finish();
				}

				@Override
				public void onFailure(Throwable e, File response) {				
					UiUtil.toast(UpgradeDialog.this, getString(R.string.download_failure));
				}

				@Override
				public void onSuccess(File file) {
					super.onSuccess(file);
					// An empty or missing file counts as a failed download and skips the checksum.
					if(temp != null && temp.length() > 0) {	
						new AsyncTask<Void,Void,Boolean>() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								UiUtil.toast(UpgradeDialog.this, getString(R.string.md5check_for_apk));
							}

							@Override
							protected Boolean doInBackground(Void... v) {
								// Hashing runs on a worker thread because reading the whole APK
								// there keeps the UI responsive.
								return Md5Util.md5sum(temp).equals(mUpdateInfo.getAppMD5());
							}

							@Override
							protected void onPostExecute(Boolean result) {
								super.onPostExecute(result);
								if (!result) {
									UiUtil.toast(UpgradeDialog.this, getString(R.string.upgrade_file_corrupt));
									// If deletion fails, the file is scheduled for deletion at VM
									// exit so a corrupt APK is not left behind.
									if (!temp.delete()) {
										temp.deleteOnExit();
									}
									finish();
								} else {
									Uri uri = Uri.fromFile(temp);
									Intent installIntent = new Intent(Intent.ACTION_VIEW);
									SharePrefManager.setFirstLogin(true);
									// This MIME type is what routes the file to the system package
									// installer.
									installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
									startActivity(installIntent);
									finish();
								}
							}
						}.execute();
					}
					else {
						UiUtil.toast(UpgradeDialog.this, getString(R.string.file_download_failure));
					}
				}
			});
		}
	}
}
