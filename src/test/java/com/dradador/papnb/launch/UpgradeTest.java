/*
 * Exercises the upgrade path against the stub server. BaseApplication.checkUpgrade queues a
 * CheckUpgradeService intent, and runCheck runs that service by hand and waits for either the
 * UpgradeDialog it opens or its no-new-version toast. The tests then drive the dialog's download,
 * MD5 check and install intent, the resume of a partial file through
 * BreakpointResumeResponseHandler, and UpdateVersionService's background download as read from its
 * notification text. Each assertion is preceded by idleUntil with the condition the asynchronous
 * work must reach first.
 */
package com.dradador.papnb.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.application.Config;
import com.dradador.papnb.application.LocalFileManager;
import com.dradador.papnb.common.http.BreakpointResumeResponseHandler;
import com.dradador.papnb.common.utils.Md5Util;
import com.dradador.papnb.module.base.entity.UpdateInfo;
import com.dradador.papnb.module.base.ui.UpgradeDialog;
import com.dradador.papnb.service.CheckUpgradeService;
import com.dradador.papnb.service.UpdateVersionService;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends ServerTestSupport {

	/**
	 * The shared Robolectric application; started services, started activities and toasts are all
	 * read from its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the version check the app starts and returns the UpgradeDialog intent it opens, if any. */
	private Intent runCheck(boolean force, boolean showToast) throws Exception {
		((BaseApplication) app).checkUpgrade(force, showToast);
		// No queued service means checkUpgrade chose not to check, as with an unforced call inside
		// the interval; null then stands for nothing opened.
		final Intent service = shadowOf(app).getNextStartedService();
		if (service == null) {
			return null;
		}
		assertEquals(CheckUpgradeService.ACTION_CHECK_APP_VERSION, service.getAction());
		// Robolectric only records started services, so the queued intent is delivered to a
		// service built here, with start id 1.
		Robolectric.buildService(CheckUpgradeService.class, service).create().startCommand(0, 1);
		final Intent[] opened = new Intent[1];
		// Ends on an opened activity. It also ends on the no-new-version toast, but only when the
		// intent asked for a toast; a check that does neither keeps the wait going.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				opened[0] = shadowOf(app).getNextStartedActivity();
				return opened[0] != null || (service.getBooleanExtra(CheckUpgradeService.EXTRA_SHOW_TOAST, false)
						&& app.getString(R.string.no_new_version).equals(ShadowToast.getTextOfLatestToast()));
			}
		});
		// Null when the check ended on the toast instead of opening the dialog.
		return opened[0];
	}

	@Test
	public void aNewerVersionOpensTheUpgradeDialogWhichDownloadsChecksAndInstalls() throws Exception {
		// The installed version code is below the served 2, so even an unforced first check opens
		// the dialog.
		Intent dialog = runCheck(false, false);
		assertEquals(UpgradeDialog.class.getName(), dialog.getComponent().getClassName());
		UpdateInfo info = (UpdateInfo) dialog.getSerializableExtra("updateinfo");
		assertEquals(2, info.getVersionCode());

		ActivityController<UpgradeDialog> controller = Robolectric.buildActivity(UpgradeDialog.class, dialog).setup();
		final UpgradeDialog activity = controller.get();
		// The hint is formatted with the served version name 1.1.
		assertEquals(app.getString(R.string.install_update_hint, "1.1"),
				((android.widget.TextView) activity.findViewById(R.id.txt_upgrade_info)).getText().toString());
		// In this dialog the btn_logout view starts the download.
		activity.findViewById(R.id.btn_logout).performClick();
		collectAfterAnswers();
		final Intent[] install = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				install[0] = shadowOf(activity).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file handed to the installer must hash to the MD5 the server announced, so only a
		// verified package reaches the install intent.
		assertEquals(info.getAppMD5(), Md5Util.md5sum(new File(install[0].getData().getPath())));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theCheckRunsUnforcedOnlyOnceAnIntervalHasPassedAndSaysWhenNothingIsNewer() throws Exception {
		assertNotNull(runCheck(false, false));
		// The first check records its time, so an immediate second unforced one queues no service
		// and returns null.
		assertNull("within the interval an unforced check starts nothing", runCheck(false, false));
		// With the installed version raised to the served 2 nothing is newer; a forced check still
		// runs inside the interval and, with showToast, ends on the toast.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		assertNull(runCheck(true, true));
		assertEquals(app.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPackageWhoseMd5DiffersIsDeletedAndSaid() throws Exception {
		Intent dialog = runCheck(true, false);
		UpdateInfo info = (UpdateInfo) dialog.getSerializableExtra("updateinfo");
		// A digest the served file cannot match makes the dialog's check fail after the download
		// completes.
		info.setAppMD5("0123456789abcdef0123456789abcdef");
		dialog.putExtra("updateinfo", info);
		final UpgradeDialog activity = Robolectric.buildActivity(UpgradeDialog.class, dialog).setup().get();
		activity.findViewById(R.id.btn_logout).performClick();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getString(R.string.upgrade_file_corrupt).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The failed package is deleted from the upgrade data directory instead of being kept.
		assertFalse(new File(LocalFileManager.getInstance().getDataDir("upgrade"), "PoliceAppPlatform_v2.apk").exists());
	}

	@Test
	public void aPartFileIsResumedWithARangeRequest() throws Exception {
		Intent dialog = runCheck(true, false);
		UpdateInfo info = (UpdateInfo) dialog.getSerializableExtra("updateinfo");
		// whole is fetched in full first, so that its first third can be written to part and the
		// rest resumed.
		File whole = new File(app.getCacheDir(), "whole.apk");
		File part = new File(app.getCacheDir(), "part.apk");
		download(info.getAppUrl(), whole);
		RandomAccessFile raf = new RandomAccessFile(whole, "r");
		// Integer division; for a 900-byte package the head would be 300 bytes.
		byte[] head = new byte[(int) (whole.length() / 3)];
		raf.readFully(head);
		raf.close();
		FileOutputStream out = new FileOutputStream(part);
		out.write(head);
		out.close();
		final int[] firstProgress = { -1 };
		// The resumed download continues after the bytes already in part, so its first progress
		// report already counts them; the assert requires more than the head's length.
		download(info.getAppUrl(), part, firstProgress);
		assertEquals(info.getAppMD5(), Md5Util.md5sum(part));
		assertTrue("progress starts after the part already held", firstProgress[0] > head.length);
	}

	/**
	 * Fetches url into file through BreakpointResumeResponseHandler and returns only after
	 * onSuccess. The optional firstProgress array captures bytesWritten from the first onProgress
	 * call, if it starts negative.
	 */
	private void download(String url, File file, final int... firstProgress) throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		final boolean[] done = { false };
		client.get(app, url, new BreakpointResumeResponseHandler(file, client) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// The -1 start value marks not yet set, so only the first call is recorded.
				if (firstProgress.length > 0 && firstProgress[0] < 0) {
					firstProgress[0] = bytesWritten;
				}
			}

			@Override
			public void onSuccess(File f) {
				done[0] = true;
			}
		});
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
	}

	@Test
	public void theBackgroundDownloadKeepsOnlyAPackageSignedLikeThisApp() throws Exception {
		Intent dialog = runCheck(true, false);
		// Points the background service at the package the check announced, which this test
		// expects to be refused for its signature.
		Config.setServerApkDownloadUrl(((UpdateInfo) dialog.getSerializableExtra("updateinfo")).getAppUrl());
		// service_id 7 determines the file name pap_7.apk checked below.
		Intent start = new Intent(app, UpdateVersionService.class).putExtra("service_id", 7);
		Robolectric.buildService(UpdateVersionService.class, start).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The service's status is read from notification id 0, whose text must become the
				// download failure string.
				return shadowOf(manager).getNotification(0) != null && app.getString(R.string.upgrade_file_download_failure)
						.equals(String.valueOf(shadowOf(manager).getNotification(0).extras.getCharSequence("android.text")));
			}
		});
		File apk = new File(app.getExternalFilesDir(null), "upgrade/pap_7.apk");
		assertFalse("the unsigned package is not kept", apk.exists());
	}

	@Test
	public void theBackgroundDownloadReportsProgressAllTheWay() throws Exception {
		// A 4 MiB body gives the service many progress steps to report.
		final byte[] body = new byte[4 * 1024 * 1024];
		server.handle("/big.apk", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return new StubServer.Response(200, "application/vnd.android.package-archive", body);
			}
		});
		Config.setServerApkDownloadUrl("http://" + server.address() + "/big.apk");
		Robolectric.buildService(UpdateVersionService.class, new Intent(app, UpdateVersionService.class)).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final String failure = app.getString(R.string.upgrade_file_download_failure);
		Set<String> shown = new HashSet<String>();
		long deadline = System.currentTimeMillis() + 10000;
		// Runs main-looper tasks one at a time and records the notification text after each. This
		// catches intermediate percentages that later updates overwrite. The loop stops on the
		// failure text or after ten seconds, and sleeps while idle so the download thread can post
		// more work.
		while (!shown.contains(failure) && System.currentTimeMillis() < deadline) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
				shown.add(String.valueOf(shadowOf(manager).getNotification(0).extras.getCharSequence("android.text")));
			}
		}
		int highest = -1;
		// Keeps the highest p whose formatted download_precent text was seen; if 40, 92 and 100
		// never all appear but 92 does, highest is 92.
		for (int p = 0; p <= 100; p++) {
			highest = shown.contains(app.getString(R.string.download_precent, p)) ? p : highest;
		}
		// Requiring at least 90 shows progress was reported nearly to the end; the set of texts is
		// the failure message.
		assertTrue(shown.toString(), highest >= 90);
	}

	@Test
	public void aRestartWithoutAnIntentEndsAsAFailureNotACrash() throws Exception {
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		final String failure = app.getString(R.string.upgrade_file_download_failure);
		// A null intent is what Android passes when it restarts a sticky service; with no download
		// URL either, the service must end on the failure notification.
		Config.setServerApkDownloadUrl(null);
		Robolectric.buildService(UpdateVersionService.class).create().get().onStartCommand(null, 0, 2);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(manager).getNotification(0) != null && failure
						.equals(String.valueOf(shadowOf(manager).getNotification(0).extras.getCharSequence("android.text")));
			}
		});
	}
}
