/*
 * Accepts app download tasks and runs at most five at a time on an unbounded thread pool, queuing
 * the rest until a running task releases its slot through decline, which then starts the next
 * queued task. Each task first looks up its download URL through AppManager if it has none. It
 * then streams the HTTP body into a local file while updating its own notification and the
 * progress and status kept by AppManager, and finally reports the download as complete or failed.
 * The worker count, the queue, the futures list and each task's future are guarded by the static
 * mLock. Notification clearing and toasts are posted to a main-looper Handler. DownloadHelper,
 * HttpResponse and FileStreamResponseHandler wrap HttpURLConnection so that handleResponse
 * connects, checks the status code and copies the stream.
 */
package com.dradador.papnb.module.apps.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dradador.papnb.R;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.application.LocalFileManager;
import com.dradador.papnb.common.exception.AppCancelledException;
import com.dradador.papnb.common.utils.AppManager;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.common.utils.AppManager.AppListLoadCallback;
import com.dradador.papnb.common.utils.AppManager.AppStatus;
import com.dradador.papnb.common.utils.AppManager.Cancellable;
import com.dradador.papnb.common.utils.UiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App下载线程管理器，负责管理所有并发应用下载
 */
public class AppDownloadTaskManager {

	/**
	 * The executor places no limit of its own, so this cap, checked in submitAppDownloadTask, is
	 * the only bound on parallel downloads.
	 */
	private static final int MAX_CONCURRENT_TASKS = 5;
	private static final String LOG_TAG = "AppDownloadTaskManager";

	/**
	 * Gives every task a distinct notification id, starting at 0, so each download updates and
	 * cancels only its own notification.
	 */
	private static final AtomicInteger NOTIFY_COUNTER = new AtomicInteger(0);

	/**
	 * Guards mWorkerCount, queue membership, the unsynchronized mDownloadingFutures list and each
	 * task's mFuture, so submit, cancel and decline see a consistent slot count.
	 */
	private static final Object mLock = new Object();

	private static Handler mHandler;

	/**
	 * Created when the class is first used; the constructor dereferences BaseApplication.instance,
	 * so that field must be set before this class is touched.
	 */
	public static final AppDownloadTaskManager mManager = new AppDownloadTaskManager();

	/**
	 * Number of tasks handed to the executor and not yet released; only startTask increments it
	 * and only decline decrements it.
	 */
	private volatile int mWorkerCount;
	private Queue<AppDownloadTask> mQueuedTasks = new ConcurrentLinkedQueue<AppDownloadTask>();
	private List<Future<?>> mDownloadingFutures = new ArrayList<Future<?>>();
	private ExecutorService mExecutor;
	private static Context mAppContext;

	private static NotificationManager mNotificationManager;

	private static LocalFileManager mFileMgr;

	private AppDownloadTaskManager() {

		// With zero core threads and a SynchronousQueue, each submit goes straight to an idle
		// thread or creates a new one, and idle threads exit after 60 seconds.
		mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

		mAppContext = BaseApplication.instance;

		mFileMgr = LocalFileManager.getInstance();

		mNotificationManager = (NotificationManager) mAppContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Main-looper handler, so toasts and delayed notification cancels run on the UI thread
		// whichever worker posts them.
		mHandler = new Handler(Looper.getMainLooper());

	}

	public static AppDownloadTaskManager getAppDownloadManager() {
		return mManager;
	}

	/**
	 * Attaches the task to AppManager before it runs, which is what the duplicate check in
	 * submitAppDownloadTask relies on. It then sets the waiting status and posts the initial
	 * notification.
	 */
	protected void onSubmitTask(AppDownloadTask task) {
		AppManager.getAppManager().attachDownloadTask(task);
		AppManager.getAppManager().updateAppStatus(task.mAppInfo.mPkgName,
				task.mAppInfo.mVersionCode, AppStatus.APP_STATE_WAIT_TO_DOWNLOAD);

		task.prepare4Notification();
	}

	public final void submitAppDownloadTask(AppDownloadTask task) {
		synchronized (mLock) {
			AppInfo appInfo = task.getAppInfo();
			// If AppManager already holds a task for this AppInfo, the new task is dropped without
			// a notification or a status change.
			if (AppManager.getAppManager().getAttachedDownloadTask(appInfo) == null) {
				// Set before startTask so that run() and cancel() can reach decline on this
				// manager.
				task.mTaskManager = this;
				onSubmitTask(task);
				// For example, with five downloads running, a sixth is queued and starts only when
				// one of the five calls decline.
				if (mWorkerCount < MAX_CONCURRENT_TASKS) {
					startTask(task);
				} else {
					mQueuedTasks.offer(task);
				}

			}
		}
	}

	/**
	 * Caller must hold mLock. The future is stored on the task so that cancel can interrupt the
	 * running thread.
	 */
	private void startTask(AppDownloadTask task) {
		mWorkerCount++;
		Future<?> future = mExecutor.submit(task, null);
		task.mFuture = future;
		mDownloadingFutures.add(future);
	}

	/**
	 * Releases one slot and promotes at most one queued task; a polled task already marked
	 * cancelled is discarded instead of started.
	 */
	private void decline(AppDownloadTask taskToCancel) {
		synchronized (mLock) {
			mWorkerCount--;
			mDownloadingFutures.remove(taskToCancel.mFuture);
			mQueuedTasks.remove(taskToCancel);

			AppDownloadTask task = mQueuedTasks.poll();
			if (task != null && !task.mCancelled) {
				startTask(task);
			}

		}
	}

	private static int getNotifyId() {
		return NOTIFY_COUNTER.getAndIncrement();
	}

	/**
	 * One download: it is submitted, shows its notification, runs on an executor thread, and then
	 * releases its slot and detaches in run()'s finally block, unless cancel() did so first.
	 */
	public static final class AppDownloadTask implements Runnable,
			Cancellable {

		private AppInfo mAppInfo;
		private File mOutputFile;
		private Notification mNotification;
		/**
		 * Volatile because cancel() sets it on the caller's thread while the worker polls it
		 * through checkCancel inside the read loop.
		 */
		private volatile boolean mCancelled;

		/**
		 * Null while the task is only queued; set by startTask once it has a worker slot.
		 */
		private Future<?> mFuture;

		private AppDownloadTaskManager mTaskManager;

		private int notifyId;

		public AppDownloadTask(AppInfo appInfo) {
			mAppInfo = appInfo;
			notifyId = getNotifyId();
		}

		@Override
		public AppInfo getAppInfo() {
			return mAppInfo;
		}

		/**
		 * Created lazily and cached, so grantPermission, the output stream, attachAppFile and the
		 * completion callback all use the same File.
		 */
		final File getOutputFile() throws IOException {
			if (mOutputFile == null) {
				String filename = mAppInfo.getDownloadFileName();
				mOutputFile = new File(mFileMgr.getAppDownloadDir(), filename);
			}
			return mOutputFile;
		}

		/**
		 * A queued task is just removed from the queue because it holds no slot. A running task is
		 * interrupted and its slot released here, which is why run()'s finally block skips decline
		 * when mCancelled is set, so the count drops only once.
		 */
		@Override
		public final void cancel() {
			synchronized (mLock) {
				mCancelled = true;
				if (mFuture == null) {// still waiting: no future and no worker slot
					mTaskManager.mQueuedTasks.remove(this);
				} else {
					mFuture.cancel(true);
					mTaskManager.decline(this);
				}
			}
			AppManager.getAppManager().dettachDownloadTask(this);
			AppManager.getAppManager().fireDownloadCancelled(mAppInfo);
			AppManager.dettachAppInfo(mAppInfo.mPkgName);
			clearNotificationDelayed();

		}

		/**
		 * Builds an ongoing notification with custom RemoteViews showing the waiting text and 0 of
		 * 100 progress. downloadFile and notifyDownloadFail later change and repost the kept
		 * mNotification under the same notifyId.
		 */
		final void prepare4Notification() {
			int icon = android.R.drawable.stat_sys_download;
			NotificationCompat.Builder nb = new NotificationCompat.Builder(mAppContext);
			nb.setWhen(System.currentTimeMillis());
			nb.setContentTitle(mAppInfo.mName);
			nb.setSmallIcon(icon);
			nb.setOngoing(true);

			Intent intent = new Intent();
			nb.setContentIntent(PendingIntent.getActivity(mAppContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT));

			RemoteViews contentView = new RemoteViews(mAppContext
					.getApplicationContext().getPackageName(),
					R.layout.download_notif);

			contentView.setImageViewResource(R.id.status_icon, icon);
			contentView
					.setTextViewText(R.id.status_text, String.format(mAppContext.getResources().getString(R.string.wait_to_download), mAppInfo.mName));

			contentView.setProgressBar(R.id.status_progress, 100, 0, false);

			contentView.setViewVisibility(R.id.status_progress_wrapper,
					View.VISIBLE);

			contentView.setViewVisibility(R.id.progress_tip, View.VISIBLE);

			nb.setContent(contentView);

			mNotification = nb.build();
			// Assigned explicitly so that later code can mutate notification.contentView and
			// repost it.
			mNotification.contentView = contentView;

			mNotificationManager.notify(notifyId, mNotification);
		}

		/**
		 * Makes the notification auto-cancel, switches to the done icon, hides the progress bar
		 * and shows the failure text; the exception is only logged.
		 */
		private void notifyDownloadFail(AppInfo info, Exception e) {
			Notification notification = mNotification;

			if (e != null) {
				Log.d("AppDownloadTask", "Exception in download", e);
			}

			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.contentView.setViewVisibility(
					R.id.status_progress_wrapper, View.GONE);

			notification.contentView
					.setTextViewText(R.id.status_text, String.format(mAppContext.getResources()
							.getString(R.string.download_file_failed), mAppInfo.mName));

			mNotificationManager.notify(notifyId, notification);

		}

		@SuppressWarnings("unused")
		private void notifyInstalling(AppInfo info) {

			AppManager.installPackage(info.mFile.getAbsolutePath());
		}

		/**
		 * Turns the flag into AppCancelledException, so a cancel unwinds through handleResponse
		 * and downloadFile into run()'s catch block.
		 */
		private void checkCancel() throws AppCancelledException {
			if (mCancelled) {
				throw new AppCancelledException();
			}
		}

		private void clearNotificationDelayed() {
			clearNotificationDelayed(2000);
		}

		private void clearNotificationDelayed(long time) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mNotificationManager.cancel(notifyId);

				}
			}, time);
		}

		/**
		 * On any exception the failure notification is shown, but the status and error event are
		 * sent only if the task was not cancelled, because cancel() already fired its own event.
		 * The finally block releases the slot unless cancelled and always clears the notification
		 * after 5 seconds.
		 */
		@Override
		public void run() {

			String downloadUrl = mAppInfo.getDownloadUrl();
			try {
				if (TextUtils.isEmpty(downloadUrl)) {
					// The latch turns the asynchronous lookup into a wait of at most 8000 ms. On
					// timeout, onLoadFail or interrupt, appinfos[0] stays null and the failure
					// path below is taken.
					final CountDownLatch latch = new CountDownLatch(1);
					final AppInfo[] appinfos = new AppInfo[1];
					AppManager.loadAppInfoByPackage(mAppContext,
							mAppInfo.mPkgName, new AppListLoadCallback() {

								@Override
								public void onAppsLoaded(List<AppInfo> data,
										int totalSize) {
									// Only the first loaded AppInfo is used for its URL.
									appinfos[0] = data.get(0);
									latch.countDown();

								}

								@Override
								public void onLoadFail() {
									latch.countDown();
								}
							});
					try {
						latch.await(8000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						Log.d(LOG_TAG, "download interrupted for package: "
								+ mAppInfo.mPkgName);
					}

					if (appinfos[0] == null) {
						AppManager.getAppManager().updateAppStatus(mAppInfo.mPkgName, mAppInfo.mVersionCode, AppStatus.APP_STATE_DOWNLOAD_FAIL);
						notifyDownloadFail(mAppInfo, null);

						AppManager.getAppManager().fireDownloadError(mAppInfo);
						clearNotificationDelayed();
						// Returning here still runs the finally block, so the worker slot is
						// released.
						return;
					}

					downloadUrl = appinfos[0].getDownloadUrl();
					mAppInfo.setDownloadUrl(downloadUrl);
				}

				// Checked after the lookup so that a cancel during the wait stops the task before
				// any network work.
				checkCancel();
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						UiUtil.toast(mAppContext, mAppContext.getString(
								R.string.app_toast_download, mAppInfo.mName));

					}
				});

				URL url = new URL(downloadUrl);
				mFileMgr.grantPermission(getOutputFile());

				downloadFile(url);

				// Progress is reset to 0 once the download completes, and the status alone then
				// shows the file is ready.
				AppManager.getAppManager().setAppProgress(mAppInfo.mPkgName, mAppInfo.mVersionCode, 0);
				AppManager.getAppManager().updateAppStatus(mAppInfo.mPkgName, mAppInfo.mVersionCode, AppStatus.APP_STATE_DOWNLOAD_COMPLETE);
				mAppInfo.mFile = getOutputFile();
				AppManager.getAppManager().fireDownloadComplete(mAppInfo, getOutputFile());

			} catch (Exception e) {
				notifyDownloadFail(mAppInfo, e);
				if (!mCancelled) {
					AppManager.getAppManager().updateAppStatus(
							mAppInfo.mPkgName, mAppInfo.mVersionCode,
							AppStatus.APP_STATE_DOWNLOAD_FAIL);

					AppManager.getAppManager().fireDownloadError(mAppInfo);
				}
				e.printStackTrace();
			} finally {
				if (!mCancelled) {
					mTaskManager.decline(this);
					AppManager.getAppManager().dettachDownloadTask(this);
					AppManager.dettachAppInfo(mAppInfo.mPkgName);
				}
				
				clearNotificationDelayed(5000);
			}

		}

		/**
		 * Marks the app as downloading and attaches the output file to AppManager. It then streams
		 * the body through FileStreamResponseHandler with a progress callback and, on success,
		 * changes the notification to a completed one that launches install.
		 */
		final void downloadFile(URL url) throws IOException {
			checkCancel();

			Notification notification = mNotification;
			NotificationManager notificationManager = mNotificationManager;

			AppManager.getAppManager().updateAppStatus(mAppInfo.mPkgName, mAppInfo.mVersionCode, AppStatus.APP_STATE_DOWNLOADING);
			notification.contentView.setTextViewText(
					R.id.status_text,
					String
							.format(mAppContext.getResources().getString(
									R.string.download_file_progress),
									mAppInfo.mName));

			AppManager.getAppManager().attachAppFile(getOutputFile(), mAppInfo.mPkgName, mAppInfo.mVersionCode);
			HttpResponseHandler<Boolean> responseHandler = new FileStreamResponseHandler(
					getOutputFile(), new Progress() {
						// Last percentage reported. Updates happen only when the rounded
						// percentage changes, so at most about 101 notification posts are made;
						// for example, 2048 of 409600 bytes gives round(0.5) = 1.
						private int oldState = 0;
						private AppManager mAppManager = AppManager
								.getAppManager();

						@Override
						public void run(long pVal, long pTotal)
								throws Exception {
							int newState = Math.round(pVal * 100f / pTotal);
							if (oldState != newState) {
								notification.contentView.setProgressBar(
										R.id.status_progress, 100, newState,
										false);

								notification.contentView
										.setTextViewText(
												R.id.progress_tip,
												String.format("%%%d", newState));

								notificationManager.notify(notifyId,
										notification);

								mAppManager.setAppProgress(
										mAppInfo.mPkgName, mAppInfo.mVersionCode,
										newState);
								// Checked after the progress is stored but before the event is
								// fired, so a cancelled download sends no further progress events.
								checkCancel();
								mAppManager.fireAppDownloadProgressUpdate(
										mAppInfo, oldState, newState);

								oldState = newState;
							}
						}
					});
			checkCancel();
			Boolean response = new DownloadHelper<Boolean>(url, responseHandler)
					.startDownload();
			// handleResponse returns false only when it received no HttpResponse; other failures
			// arrive as exceptions.
			if (response == null || !response) {
				throw new IOException(mAppContext.getResources().getString(
						R.string.download_file_corrupt));
			}

			Log.d("AppDownloadTask",
					"Download finished of : " + getOutputFile().getName());

			// Replaces the content intent with the install intent, so tapping the completed
			// notification starts installation.
			notification.contentIntent = PendingIntent.getActivity(mAppContext,
					0, AppManager.getInstallAppIntent(getOutputFile()),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.contentView.setViewVisibility(
					R.id.status_progress_wrapper, View.GONE);
			notification.contentView.setViewVisibility(R.id.progress_tip,
					View.GONE);

			notification.contentView.setTextViewText(
					R.id.status_text,
					String.format(mAppContext.getResources().getString(
							R.string.download_file_complete), mAppInfo.mName));

			mNotificationManager.notify(notifyId, notification);

		}

		/**
		 * Writes the response body to mFile. Non-200 codes become IllegalStateException messages,
		 * which the generic catch wraps as IOException.
		 */
		private class FileStreamResponseHandler implements
				HttpResponseHandler<Boolean> {
			private File mFile;
			private Progress mProgress;

			FileStreamResponseHandler(File outputFile, Progress progress) {
				mFile = outputFile;
				mProgress = progress;
			}

			@Override
			public Boolean handleResponse(HttpResponse response)
					throws IOException {
				boolean handled = false;
				// The file is opened, and so truncated, before the response code is checked.
				FileOutputStream fos = new FileOutputStream(mFile.getPath());
				if (response != null) {
					try {
						int responseCode = response.getResponseCode();
						if (HttpURLConnection.HTTP_OK != responseCode) {
							// For example, 404 or 302 gives file_not_found, 503 gives the
							// server-busy message, and any other non-200 code such as 204 or -1
							// gives the generic failure text.
							if (3 == responseCode / 100
									|| 4 == responseCode / 100) {
								throw new IllegalStateException(mAppContext
										.getResources().getString(
												R.string.file_not_found));
							} else if (5 == responseCode / 100) {
								throw new IllegalStateException(
										mAppContext
												.getResources()
												.getString(
														R.string.download_failed_server_busy));
							}
							throw new IllegalStateException(mAppContext
									.getResources().getString(
											R.string.download_document_file_failed));
						}

						// May be -1 when the size is unknown; it is passed to Progress as the
						// total.
						Long length = response.getContentLength();

						int val = 0;

						InputStream input = response.getContent();

						byte[] buffer = new byte[4096];
						while (true) {
							// Checked before every read of up to 4096 bytes, so a cancel takes
							// effect within one chunk.
							checkCancel();
							int len = input.read(buffer);
							if (len == -1) {
								break;
							}

							fos.write(buffer, 0, len);
							val += len;
							mProgress.run(val, length);
						}
						handled = true;
					} catch (AppCancelledException e) {
						Log.e("FileStreamResponseHandler",
								"user cancelled downloading");
						throw e;
					} catch (IOException e) {
						Log.e("FileStreamResponseHandler",
								"Problem on downloading");
						throw e;

					} catch (Exception e) {
						Log.e("FileStreamResponseHandler",
								"Problem on downloading");

						IOException ioe = new IOException();
						ioe.initCause(e);
						throw ioe;
					} finally {
						fos.close();
					}

				}

				fos.close();
				return handled;
			}

		}

	}

	/**
	 * Opens the connection object in its constructor; the request is sent only when HttpResponse
	 * calls connect. startDownload returns null if no handler is set.
	 */
	private static final class DownloadHelper<V> {
		private HttpURLConnection conn;
		private HttpResponseHandler<V> handler;
		private HttpResponse response;

		DownloadHelper(URL url, HttpResponseHandler<V> responseHandler)
				throws IOException {
			conn = (HttpURLConnection) url.openConnection();
			handler = responseHandler;
			response = new HttpResponse(conn);
		}

		V startDownload() throws IOException {
			V complete = null;
			if (handler != null) {
				complete = handler.handleResponse(response);
			}

			return complete;
		}
	}

	/**
	 * pVal is bytes written so far; pTotal is the expected total, or -1 when unknown.
	 */
	public static interface Progress {
		void run(long pVal, long pTotal) throws Exception;
	}

	private interface HttpResponseHandler<V> {
		V handleResponse(HttpResponse response) throws IOException;
	}

	/**
	 * Connects on first use; connect has no effect on an already connected HttpURLConnection, so
	 * the repeated calls below are harmless.
	 */
	private static final class HttpResponse {
		private HttpURLConnection conn;

		HttpResponse(HttpURLConnection conn) {
			this.conn = conn;
		}

		private InputStream input;

		public int getResponseCode() throws IOException {
			int code = -1;
			if (conn != null) {
				conn.connect();
				code = conn.getResponseCode();
			}
			return code;
		}

		/**
		 * Uses the reported content length if it is positive, then the raw header, then
		 * available() on the body stream; a result of 0 is reported as -1 (unknown).
		 */
		public Long getContentLength() throws IOException {
			long length;
			if (conn.getContentLength() > 0) {
				length = conn.getContentLength();
			} else {
				length = conn.getHeaderFieldInt("content-length", -1);
				if (length < 0) {
					length = getContent().available();
				}
				if (0 == length) {
					length = -1;
				}
			}
			return length;
		}

		/**
		 * Cached after the first call. A non-200 response yields the error stream, although the
		 * handler reads content only after it has checked for 200.
		 */
		public InputStream getContent() throws IOException {
			if (input == null) {
				conn.connect();
				if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
					input = conn.getErrorStream();
				} else {
					input = conn.getInputStream();
				}
			}
			return input;
		}
	}

}
