/*
 * Tests AppDownloadTaskManager and AppManager's download flow against the stub server's app
 * catalogue. Each test attaches an AppInfo, registers a Recorder for its listener events, submits
 * an AppDownloadTask and waits for an event. It then checks the recorded order, the status
 * AppManager reports, the notification text and whether the task is still attached. Recorder can
 * hold onProgressUpdate on a shared latch, keeping a download on its worker so that a sixth
 * download queues.
 */
package com.dradador.papnb.module.apps.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.application.LocalFileManager;
import com.dradador.papnb.common.utils.AppManager;
import com.dradador.papnb.common.utils.AppManager.AppDownloadProgressListener;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.common.utils.AppManager.AppStatus;
import com.dradador.papnb.common.utils.AppManagerTest;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.module.apps.service.AppDownloadTaskManager.AppDownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadTaskManagerTest extends ServerTestSupport {

	/** Records what the app manager tells about one app; may hold its progress at a gate. */
	static class Recorder implements AppDownloadProgressListener {
		/**
		 * Copy-on-write because events arrive on download threads while the test thread reads
		 * them.
		 */
		final List<String> events = new CopyOnWriteArrayList<String>();
		/**
		 * With gate null progress is never held; otherwise entered is counted down before waiting,
		 * so the test knows the download reached its first progress.
		 */
		final CountDownLatch gate;
		final CountDownLatch entered;

		Recorder(AppInfo app, CountDownLatch gate, CountDownLatch entered) {
			this.gate = gate;
			this.entered = entered;
			// The app is attached before the listener is added, the order every test here relies
			// on.
			AppManager.attachAppInfo(app);
			AppManager.getAppManager().addAppDownloadProgressListener(app, this);
		}

		@Override
		public void onProgressUpdate(AppInfo info, int progress) {
			events.add("progress:" + progress);
			if (gate != null) {
				entered.countDown();
				try {
					// The wait is bounded at ten seconds, so a gate that never opens cannot hold a
					// worker for ever; the result is ignored.
					gate.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					events.add("interrupted");
				}
			}
		}

		@Override
		public void onComplete(AppInfo info, File downloadedFile) {
			events.add("complete");
		}

		@Override
		public void onError(AppInfo info) {
			events.add("error");
		}

		@Override
		public void onCanceled(AppInfo info) {
			events.add("cancel");
		}

		@Override
		public void onStatusUpdate(AppInfo info) {
			// Statuses are written in hex, so the expected status:100, status:1000 and
			// status:10000 are the hex forms of the returned values.
			events.add("status:" + Long.toHexString(status(info)));
		}

		void awaitEvent(final String event) throws Exception {
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return events.contains(event);
				}
			});
		}
	}

	/**
	 * Reads the status AppManager keeps for this package and version code.
	 */
	private static long status(AppInfo app) {
		return AppManager.getAppManager().getAppStatus(app.mPkgName, app.mVersionCode).getAppStatus();
	}

	/**
	 * Loads up to ten catalogue entries through getRemoteAppList and blocks until they arrive; the
	 * sixth-download test needs at least six.
	 */
	private static List<AppInfo> catalogue() throws Exception {
		AppManagerTest.Loaded loaded = new AppManagerTest.Loaded();
		AppManager.getRemoteAppList(RuntimeEnvironment.getApplication(), 0, 10, loaded);
		return loaded.await().apps;
	}

	private static void submit(AppInfo app) {
		AppDownloadTaskManager.getAppDownloadManager().submitAppDownloadTask(new AppDownloadTask(app));
	}

	/** The status text of the app's last notification. */
	private static String notificationText() throws Exception {
		// mNotificationManager is static, read by reflection with a null target so its shadow's
		// notifications can be inspected.
		Field field = AppDownloadTaskManager.class.getDeclaredField("mNotificationManager");
		field.setAccessible(true);
		List<Notification> all = shadowOf((NotificationManager) field.get(null)).getAllNotifications();
		// Only the last posted notification counts; its custom content view is inflated into a
		// throwaway FrameLayout to read status_text.
		Notification last = all.get(all.size() - 1);
		return ((TextView) last.contentView.apply(RuntimeEnvironment.getApplication(),
				new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.status_text))
				.getText().toString();
	}

	@Test
	public void downloadsThePackageAndHandsItToTheInstaller() throws Exception {
		AppInfo app = catalogue().get(0);
		Recorder recorder = new Recorder(app, null, null);
		submit(app);
		recorder.awaitEvent("complete");
		// The exact order is required: two status changes, a single progress report of 100, a
		// final status, then completion.
		assertEquals("[status:100, status:1000, progress:100, status:10000, complete]",
				recorder.events.toString());
		assertEquals(new File(LocalFileManager.getInstance().getAppDownloadDir(),
				"com.dradador.pap.traffic_3.apk"), app.mFile);
		// 566 bytes is the length of the package the stub serves for this app.
		assertEquals(566, app.mFile.length());
		// The downloaded bytes must parse as a package whose name matches the app.
		assertEquals("com.dradador.pap.traffic", RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageArchiveInfo(app.mFile.getPath(), 0).packageName);
		assertEquals("交通违法查询 下载完成，点击安装", notificationText());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppManager.installAppWithResult(app, activity, app.mFile);
		final org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
		// peek leaves the intent queued so getNextStartedActivity below still takes it.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadow.peekNextStartedActivity() != null;
			}
		});
		Intent install = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(app.mFile.getAbsolutePath(), install.getData().getPath());
	}

	@Test
	public void aFileThatIsNoPackageIsDeletedAndRefused() throws Exception {
		// Text instead of package contents, placed in the download directory.
		final File file = new File(LocalFileManager.getInstance().getAppDownloadDir(), "broken.apk");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a package".getBytes("UTF-8"));
		out.close();
		AppInfo app = new AppInfo();
		app.mName = "损坏的应用";
		app.mPkgName = "com.example.broken";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppManager.installAppWithResult(app, activity, file);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.findViewById(R.id.confirm) != null;
			}
		});
		// Refusal deletes the file, resets the status to not installed and starts no installer;
		// the confirm button then dismisses the dialog.
		assertFalse(file.exists());
		assertEquals(AppStatus.APP_STATE_NOT_INSTALLED, status(app));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aSixthDownloadWaitsAndStartsWhenACancelledOneStops() throws Exception {
		List<AppInfo> apps = catalogue();
		CountDownLatch gate = new CountDownLatch(1);
		CountDownLatch five = new CountDownLatch(5);
		Recorder[] recorders = new Recorder[6];
		for (int i = 0; i < 6; i++) {
			// The first five share the latch five and all hold at their first progress; the sixth
			// gets its own latch so its start can be awaited separately.
			recorders[i] = new Recorder(apps.get(i), gate, i < 5 ? five : new CountDownLatch(1));
			submit(apps.get(i));
		}
		// Five downloads held at progress occupy five workers, so the sixth must still be waiting.
		assertTrue(five.await(10, TimeUnit.SECONDS));
		for (int i = 0; i < 5; i++) {
			assertEquals(AppStatus.APP_STATE_DOWNLOADING, status(apps.get(i)));
		}
		assertEquals(AppStatus.APP_STATE_WAIT_TO_DOWNLOAD, status(apps.get(5)));
		assertFalse(recorders[5].events.contains("progress:100"));
		// a waiting download is cancelled without a worker slot, and can be submitted again
		AppManager.getAppManager().cancelTask(apps.get(5));
		assertEquals(AppStatus.APP_STATE_DOWNLOAD_CANCELLED, status(apps.get(5)));
		assertTrue(recorders[5].events.contains("cancel"));
		assertEquals(null, AppManager.getAppManager().getAttachedDownloadTask(apps.get(5)));
		// Cancelling detached the task, so the app is attached again before resubmitting.
		AppManager.attachAppInfo(apps.get(5));
		submit(apps.get(5));

		// Cancelling a held running download must let the resubmitted sixth reach its first
		// progress even before the gate opens.
		AppManager.getAppManager().cancelTask(apps.get(0));
		assertTrue(recorders[5].entered.await(10, TimeUnit.SECONDS));
		// Opening the gate releases every held progress call so the remaining five can finish.
		gate.countDown();
		for (int i = 1; i < 6; i++) {
			recorders[i].awaitEvent("complete");
			assertEquals(AppStatus.APP_STATE_DOWNLOAD_COMPLETE, status(apps.get(i)));
		}
		assertTrue(recorders[0].events.contains("cancel"));
		assertFalse(recorders[0].events.contains("complete"));
		assertEquals(AppStatus.APP_STATE_DOWNLOAD_CANCELLED, status(apps.get(0)));
		assertEquals(null, AppManager.getAppManager().getAttachedDownloadTask(apps.get(0)));
	}

	@Test
	public void aPackageTheServerLacksFailsTheDownload() throws Exception {
		AppInfo app = new AppInfo();
		app.mName = "不存在的应用";
		app.mPkgName = "com.example.missing";
		app.mVersionCode = 1;
		// An explicit URL for a package the server does not hold, so the download itself ends in
		// an error event.
		app.setDownloadUrl(UrlUtil.http("203.0.113.10", 74, "d/file/apps/com.example.missing_1.apk"));
		Recorder recorder = new Recorder(app, null, null);
		submit(app);
		recorder.awaitEvent("error");
		assertEquals(AppStatus.APP_STATE_DOWNLOAD_FAIL, status(app));
		assertFalse(recorder.events.contains("complete"));
		assertEquals("不存在的应用 下载失败", notificationText());
		// A failed download detaches its task, so the app can be submitted again.
		assertEquals(null, AppManager.getAppManager().getAttachedDownloadTask(app));

		// without a URL the app is looked up first; a failed lookup frees the task too
		final AppInfo unknown = new AppInfo();
		unknown.mName = "未上架的应用";
		unknown.mPkgName = "com.example.unlisted";
		new Recorder(unknown, null, null);
		submit(unknown);
		// No listener event is awaited here; the wait ends only when the fail status and the
		// detached task are both observed.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status(unknown) == AppStatus.APP_STATE_DOWNLOAD_FAIL
						&& AppManager.getAppManager().getAttachedDownloadTask(unknown) == null;
			}
		});
	}
}
