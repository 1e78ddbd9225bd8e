/*
 * Checks that AppPubSubManager hands each publication only to the subscribers of its status, and
 * that it delivers them on the main looper even when the publishing happens on another thread. A
 * worker thread publishes single apps, a list, a forced request and an empty notice. Delivery is
 * then held back until the main looper is idled. Each callback records its thread and the hex form
 * of the status, so one joined string shows both the routing and the thread hop. After an
 * unsubscribe, a further publish adds nothing.
 */
package com.dradador.papnb.module.apps.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradador.papnb.common.utils.AppManager;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.common.utils.AppManager.AppStatus;
import com.dradador.papnb.module.apps.service.AppPubSubManager.AppPublisher;
import com.dradador.papnb.module.apps.service.AppPubSubManager.AppSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppPubSubManagerTest {

	/**
	 * Builds a bare AppInfo and gives its package a status through the shared AppManager at
	 * version code 1, the same version set on the info, so the manager finds the status there
	 * rather than on the object.
	 */
	private static AppInfo app(String name, String pkg, long status) {
		AppInfo app = new AppInfo();
		app.mName = name;
		app.mPkgName = pkg;
		app.mVersionCode = 1;
		AppManager.getAppManager().updateAppStatus(pkg, 1, status);
		return app;
	}

	@Test
	public void statusNewsReachTheSubscribersOfThatStatusOnTheMainThread() throws Exception {
		final List<String> heard = new CopyOnWriteArrayList<String>();
		final AppInfo done = app("一键报警", "com.dradador.pap.news.done", AppStatus.APP_STATE_DOWNLOAD_COMPLETE);
		final AppInfo failed = app("失物招领", "com.dradador.pap.news.failed", AppStatus.APP_STATE_DOWNLOAD_FAIL);
		AppSubscriber subscriber = new AppSubscriber() {
			private String thread() {
				// Tags each call with "main:" or "other:", so the asserted string also shows which
				// thread delivered it.
				return Looper.myLooper() == Looper.getMainLooper() ? "main:" : "other:";
			}

			@Override
			public void onSubscribeApp(long status, AppInfo info) {
				heard.add(thread() + Long.toHexString(status) + " " + info.mName);
			}

			@Override
			public void onSubscribeApps(long status, List<AppInfo> info) {
				heard.add(thread() + Long.toHexString(status) + " x" + info.size());
			}

			@Override
			public void onNothing(long status) {
				heard.add(thread() + Long.toHexString(status) + " none");
			}
		};
		final AppPubSubManager manager = AppPubSubManager.getInstance();
		manager.subscribe(AppStatus.APP_STATE_DOWNLOAD_COMPLETE, subscriber);
		manager.subscribe(0L, subscriber); // no status: refused
		// The publisher answers a forced request with an empty notice, so requireAppInfo below
		// ends in onNothing.
		manager.addAppPublisher(new AppPublisher() {
			@Override
			public void forcePublish(long status) {
				manager.publishNoAppInfo(status);
			}
		});

		// Every publication comes from this thread, so any main-thread delivery has to be posted
		// to the main looper by the manager.
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				manager.publishApp(done);
				manager.publishApp(failed);
				manager.publishApps(Arrays.asList(done, failed));
				// Goes through the publisher registered above and reaches subscribers as "none"
				// for the complete status.
				manager.requireAppInfo(AppStatus.APP_STATE_DOWNLOAD_COMPLETE);
				// Status 0 has no subscriber, since the subscribe with 0 was refused, so this adds
				// nothing.
				manager.publishNoAppInfo(0L);
			}
		});
		worker.start();
		worker.join();
		// The worker has finished, yet nothing has been heard, because deliveries wait in the main
		// looper's queue.
		assertEquals(0, heard.size());
		shadowOf(Looper.getMainLooper()).idle();
		// Only the complete status is subscribed. The failed app is dropped, the two-app list
		// reaches the subscriber with only the one complete app ("x1"), and the forced request
		// yields "none". That makes three entries, all on main.
		assertEquals("[main:10000 一键报警, main:10000 x1, main:10000 none]", heard.toString());

		manager.unsubscribe(AppStatus.APP_STATE_DOWNLOAD_COMPLETE, subscriber);
		manager.publishApp(done);
		shadowOf(Looper.getMainLooper()).idle();
		// Still three: once unsubscribed, the subscriber hears no later publication of that
		// status.
		assertEquals(3, heard.size());
	}
}
