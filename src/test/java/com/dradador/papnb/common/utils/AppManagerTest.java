/*
 * Exercises AppManager's paged remote catalogue, its lookup by package name, its per-package
 * status tracking, and the Parcel round trip of AppInfo, with network answers coming through
 * ServerTestSupport. Each load hands a Loaded callback to an AppManager static method and then
 * calls await. Assertions therefore run only after a result or a failure has been recorded on that
 * callback.
 */
package com.dradador.papnb.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.common.utils.AppManager.AppListLoadCallback;
import com.dradador.papnb.common.utils.AppManager.AppStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest extends ServerTestSupport {

	/** What a load gave: the apps and the total, or "fail". */
	public static class Loaded implements AppListLoadCallback {
		/**
		 * Stays null until onAppsLoaded runs, and await treats any non-null list as a finished
		 * load.
		 */
		public List<AppInfo> apps;
		int total;
		boolean failed;

		@Override
		public void onAppsLoaded(List<AppInfo> result, int totalCount) {
			apps = result;
			total = totalCount;
		}

		@Override
		public void onLoadFail() {
			failed = true;
		}

		/**
		 * Returns this so a call can chain straight into the fields, as in last.await().apps. The
		 * condition accepts either outcome, so a test that expects failure does not wait for a
		 * list that never comes.
		 */
		public Loaded await() throws Exception {
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return apps != null || failed;
				}
			});
			return this;
		}
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void catalogueIsPagedAndOneAppIsFoundByItsPackage() throws Exception {
		Loaded first = new Loaded();
		// Page 0 with page size 4: the catalogue reports 6 apps in total and returns the first
		// four of them.
		AppManager.getRemoteAppList(context(), 0, 4, first);
		first.await();
		assertEquals(6, first.total);
		assertEquals(4, first.apps.size());
		AppInfo app = first.apps.get(0);
		assertEquals("交通违法查询", app.mName);
		assertEquals("com.dradador.pap.traffic", app.mPkgName);
		assertEquals(3, app.mVersionCode);
		assertEquals("0.6KB", app.mSizeString);
		assertTrue(first.apps.get(2).requireLogin());

		Loaded last = new Loaded();
		// Page 1 holds the remaining 6 − 4 = 2 apps, so index 1 is the last one. Page 2 would
		// start at item 8, beyond all 6, and it ends in onLoadFail rather than in an empty list.
		AppManager.getRemoteAppList(context(), 1, 4, last);
		assertEquals("失物招领", last.await().apps.get(1).mName);
		Loaded past = new Loaded();
		AppManager.getRemoteAppList(context(), 2, 4, past);
		assertTrue(past.await().failed);

		Loaded one = new Loaded();
		AppManager.loadAppInfoByPackage(context(), "com.dradador.pap.alarm", one);
		one.await();
		assertEquals(1, one.apps.size());
		// The expected address is built with UrlUtil.http from host, port and path, so it follows
		// whatever formatting that helper applies.
		assertEquals(UrlUtil.http("203.0.113.10", 74, "d/file/apps/com.dradador.pap.alarm_4.apk"),
				one.apps.get(0).getDownloadUrl());
		Loaded none = new Loaded();
		AppManager.loadAppInfoByPackage(context(), "com.example.none", none);
		assertTrue(none.await().failed);
	}

	@Test
	public void anAppIsDownloadingOrInstallingWhileItsStatusSaysSo() {
		AppManager manager = AppManager.getAppManager();
		// A package that has only been queried through getAppStatus is not reported as busy.
		manager.getAppStatus("com.example.seen", 1);
		assertFalse(manager.isAppDownloadingOrInstalling("com.example.seen"));
		manager.updateAppStatus("com.example.busy", 2, AppStatus.APP_STATE_DOWNLOADING);
		assertTrue(manager.isAppDownloadingOrInstalling("com.example.busy"));
		// DOWNLOAD_COMPLETE reads as not busy even though no install has begun. Among the states
		// tried here, only DOWNLOADING and INSTALLING count as busy.
		manager.updateAppStatus("com.example.busy", 2, AppStatus.APP_STATE_DOWNLOAD_COMPLETE);
		assertFalse(manager.isAppDownloadingOrInstalling("com.example.busy"));
		manager.updateAppStatus("com.example.busy", 2, AppStatus.APP_STATE_INSTALLING);
		assertTrue(manager.isAppDownloadingOrInstalling("com.example.busy"));
	}

	@Test
	public void aParcelledAppStillRequiresLogin() {
		AppInfo app = new AppInfo();
		app.mName = "户籍办理";
		app.mPkgName = "com.dradador.pap.household";
		app.setRequireLogin(true);
		Parcel parcel = Parcel.obtain();
		app.writeToParcel(parcel, 0);
		// Rewinds the parcel before reading; otherwise createFromParcel would start at the end of
		// the written data.
		parcel.setDataPosition(0);
		AppInfo copy = AppInfo.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The login requirement was set through setRequireLogin rather than a plain field, and the
		// copy must still carry it.
		assertTrue(copy.requireLogin());
		assertEquals("com.dradador.pap.household", copy.mPkgName);
	}
}
