/*
 * Downloads an app package from the server URL in Config on a background thread, checks that it
 * carries the same signing certificates as the running app, and reports progress and outcome
 * through one status-bar notification. onStartCommand prepares the target file and the
 * notification, then starts DownloadThread. That thread calls downloadUpdateFile and
 * isSignedLikeThisApp and posts Message copies to mDownloadHandler. The handler runs on the thread
 * that created the service, rewrites the notification (always id 0) and calls stopSelf on every
 * outcome except progress. mNotiMgr and mNoti must be set in onStartCommand before any message
 * arrives.
 */
package com.dradador.papnb.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dradador.papnb.R;
import com.dradador.papnb.application.Config;
import com.dradador.papnb.application.LocalFileManager;
import com.dradador.papnb.common.exception.UrlResourceNotFoundException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 软件自动更新服务
 */
public class UpdateVersionService extends Service {

	/** 打印TAG */
	private static final String TAG = "UpdateVersionService";

	/** 下载完成 */
	private static final int DOWNLOAD_COMPLETE = 0;
	/** 下载中 */
	private static final int DOWNLOAD_PROGRESS = 1;

	/** 下载失败 */
	private static final int DOWNLOAD_FAILURE = 3;
	/** 创建目录失败 */
	private static final int CREATE_DIR_FAIURE = 4;

	/** 消息管理器 */
	private NotificationManager mNotiMgr = null;
	/** 消息对象 */
	private Notification mNoti = null;

	/**
	 * Stays null until the download completes, so progress and failure notifications carry no tap
	 * action; once set, it opens the package installer for the downloaded file.
	 */
	private PendingIntent updatePendingIntent = null;

	/** 消息处理 */
	@SuppressLint("HandlerLeak")
	private Handler mDownloadHandler = new Handler() {
		// Each case rewrites the shared mNoti and reposts it with id 0, which replaces the
		// previous notification instead of adding a new one.
		@Override
		public void handleMessage(Message msg) {
			String title = getResources().getString(R.string.app_name);

			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// 下载完成,跳转到程序安装程序。
				Uri uri = Uri.fromFile((File) msg.obj);// 下载的文件，指定地址。
				Intent installIntent = new Intent(Intent.ACTION_VIEW);// 执行Intent动作，即查看Uri中的数据类型。
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");// 设置Uri的数据类型。

				// Uses request code 0 and no flags; tapping the notification starts a view of the
				// downloaded file as a package archive.
				updatePendingIntent = PendingIntent.getActivity(
						UpdateVersionService.this, 0, installIntent, 0);
				mNoti.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音
				// Assigning FLAG_AUTO_CANCEL replaces any earlier flags, so the final notification
				// disappears when tapped.
				mNoti.flags = Notification.FLAG_AUTO_CANCEL; // 让通知自动取消
				setLatestEventInfo(mNoti, UpdateVersionService.this, title,
						getString(R.string.download_complete),
						updatePendingIntent);
				mNotiMgr.notify(0, mNoti);
				stopSelf();
				break;
			case DOWNLOAD_PROGRESS:
				setLatestEventInfo(mNoti, UpdateVersionService.this,
						getString(R.string.app_name),
						getString(R.string.download_precent, msg.arg1),
						updatePendingIntent);
				mNotiMgr.notify(0, mNoti);
				break;
			case DOWNLOAD_FAILURE:
				setLatestEventInfo(mNoti, UpdateVersionService.this, title,
						getString(R.string.upgrade_file_download_failure),
						updatePendingIntent);
				mNotiMgr.notify(0, mNoti);
				stopSelf();
				break;
			case CREATE_DIR_FAIURE:
				setLatestEventInfo(mNoti, UpdateVersionService.this, title,
						getString(R.string.create_dir_failure),
						updatePendingIntent);
				mNotiMgr.notify(0, mNoti);
				stopSelf();
				break;
			// An unknown message code ends the service without touching the notification.
			default:
				stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "Start upgrade service....");
		// A null intent gives id 0; the id only names the file, so id 3 gives upgrade/pap_3.apk.
		int serviceId = intent == null ? 0 : intent.getIntExtra("service_id", 0);
		mNotiMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		final File downloadApk = LocalFileManager.getInstance().createExtFile(
				String.format("upgrade/pap_%1$s.apk", serviceId));
		// When the file cannot be created, no notification is shown and no download starts.
		if (downloadApk != null) {
			mNoti = new Notification(R.drawable.ico_luacher,
					getString(R.string.start_download),
					System.currentTimeMillis());
			setLatestEventInfo(mNoti, UpdateVersionService.this,
					getString(R.string.app_name), "0%", updatePendingIntent);
			mNotiMgr.notify(0, mNoti);
			// The download runs off the main thread, and its results come back only through
			// mDownloadHandler.
			new Thread(new DownloadThread(downloadApk)).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	class DownloadThread implements Runnable {

		private File mLocalFile;
		/**
		 * Serves as a template that is never sent itself; each send uses Message.obtain(msg), a
		 * fresh copy, because a Message already queued cannot be queued again.
		 */
		Message msg = mDownloadHandler.obtainMessage();

		public DownloadThread(File localFile) {
			mLocalFile = localFile;
		}

		@Override
		public void run() {
			try {
				// A result is posted only when some bytes were read; progress messages have
				// already been sent from inside downloadUpdateFile.
				if (mLocalFile != null
						&& downloadUpdateFile(Config.getServerApkDownloadUrl(),
								mLocalFile, msg) > 0) {
					// A package whose signer set differs from this app's is deleted and reported
					// as a failure, so only an identically signed file reaches the install
					// notification.
					if (isSignedLikeThisApp(mLocalFile)) {
						msg.what = DOWNLOAD_COMPLETE;
						msg.obj = mLocalFile;
					} else {
						mLocalFile.delete();
						msg.what = DOWNLOAD_FAILURE;
					}
					mDownloadHandler.sendMessage(Message.obtain(msg));
				}
			} catch (Exception ex) {
				// Any exception, including a 404 or a connect or read timeout, ends in a failure
				// notification.
				msg.what = DOWNLOAD_FAILURE;
				mDownloadHandler.sendMessage(Message.obtain(msg));
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, and its set of
	 * signatures equals the installed app's set; comparing HashSets ignores order and duplicates.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo appInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return appInfo.signatures != null
					&& new HashSet<Signature>(Arrays.asList(appInfo.signatures))
							.equals(new HashSet<Signature>(Arrays
									.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package is not found, the result counts as a mismatch.
			return false;
		}
	}

	/**
	 * Streams downloadUrl into saveFile, overwriting it, in 100 KB chunks, and returns the number
	 * of bytes written. Along the way it sends DOWNLOAD_PROGRESS messages copied from msg.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile,
			Message msg) throws Exception {
		HttpURLConnection httpConnection = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		float totalFileSize = 0;
		float totalLoadSize = 0;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// Takes the total size from Content-Length and keeps it as a float, so the percent
			// division below is not integer division.
			totalFileSize = httpConnection.getContentLength();
			// A 404 becomes UrlResourceNotFoundException before any body is read; other error
			// codes fail in getInputStream.
			if (httpConnection.getResponseCode() == 404) {
				throw new UrlResourceNotFoundException(url.toString());
			}
			inputStream = httpConnection.getInputStream();
			fileOutputStream = new FileOutputStream(saveFile, false);
			byte[] buffer = new byte[1024 * 100];
			int bufferCount = 0;
			int multCounter = 0;
			while ((bufferCount = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, bufferCount);
				totalLoadSize += bufferCount;
				// For example, 307200 bytes read of a 2000000-byte file gives 15.36, which is cast
				// to 15.
				int precent = (int) (totalLoadSize / totalFileSize * 100);
				// Throttles updates: while no nonzero percent has been sent (multCounter 0), every
				// chunk reports. After that, a report goes out only once the percent is at least 2
				// above the last one sent, so after 15 the next report is 17.
				if (0 == multCounter || (precent - 1) > multCounter) {
					msg.what = DOWNLOAD_PROGRESS;
					msg.arg1 = precent;
					mDownloadHandler.sendMessage(Message.obtain(msg));
					multCounter = precent;
				}
			}
		} finally {
			// Releases the connection and both streams even when reading throws.
			if (httpConnection != null)
				httpConnection.disconnect();
			if (inputStream != null)
				inputStream.close();
			if (fileOutputStream != null)
				fileOutputStream.close();
		}
		// Returns the bytes actually read, not the advertised length; 0 means the body was empty.
		return (long) totalLoadSize;
	}

	/** Sets the notification's title, text and tap action. */
	private static void setLatestEventInfo(Notification noti, Context context,
			CharSequence title, CharSequence text, PendingIntent intent) {
		// Only changes the object; the caller must then call notify for the change to show.
		noti.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		noti.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		noti.contentIntent = intent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Stop upgrade service...");
	}

}
