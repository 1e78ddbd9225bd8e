/*
 * Delivers app status events on the main thread to subscribers registered under a long status
 * code. A publish call either looks up an app's current status in AppManager or takes a given
 * status, and posts a Runnable to a main-looper Handler that calls every subscriber for that
 * status. publishApps with a plain list groups the apps by their current status and posts one
 * batch per status. requireAppInfo asks each registered AppPublisher to publish again for a
 * status.
 */
package com.dradador.papnb.module.apps.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dradador.papnb.common.utils.AppManager;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.common.utils.AppManager.AppStatus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppPubSubManager {
	private static final String LOG_TAG = "AppPubSubManager";

	private static AppPubSubManager mManager = new AppPubSubManager();

	private Handler mHandler;

	/**
	 * Maps status to subscribers and is filled lazily by getSubscribersForState. Each list is a
	 * CopyOnWriteArrayList, so subscribing or unsubscribing during a dispatch does not disturb the
	 * iteration.
	 */
	private Map<Long, List<AppSubscriber>> mSbuscriberMapping;

	private CopyOnWriteArrayList<AppPublisher> mPublishers;

	private AppPubSubManager() {
		mHandler = new Handler(Looper.getMainLooper());
		mSbuscriberMapping = new HashMap<Long, List<AppSubscriber>>(12);
		mPublishers = new CopyOnWriteArrayList<AppPubSubManager.AppPublisher>();
	}

	public static AppPubSubManager getInstance() {
		return mManager;
	}

	/**
	 * The status is read on the caller's thread at publish time, not when the main thread later
	 * delivers it.
	 */
	public void publishApp(final AppInfo appInfo) {
		final long appStatus = AppManager.getAppManager()
				.getAppStatus(appInfo.mPkgName, appInfo.mVersionCode)
				.getAppStatus();

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				fireSubscribers(appStatus, appInfo);

			}
		});
	}

	public void publishApps(final long appstatus, final List<AppInfo> appInfos) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				fireSubscribers(appstatus, appInfos);

			}
		});
	}

	/**
	 * Notifies subscribers of the status that no app info is available for it.
	 */
	public void publishNoAppInfo(final long appstatus) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				List<AppSubscriber> subscribers = getSubscribersForState(appstatus);
				for (AppSubscriber subscriber : subscribers) {
					subscriber.onNothing(appstatus);
				}
			}
		});
	}

	public void publishApps(List<AppInfo> appInfos) {
		// Groups apps by status; for example, two downloading apps and one completed app result in
		// two posted batches.
		Map<Long, List<AppInfo>> allStatusApps = new HashMap<Long, List<AppInfo>>();
		AppManager appmanager = AppManager.getAppManager();
		for (AppInfo appInfo : appInfos) {
			long status = appmanager.getAppStatus(appInfo.mPkgName,
					appInfo.mVersionCode).getAppStatus();
			List<AppInfo> stateList = allStatusApps.get(status);
			if (stateList == null) {
				stateList = new LinkedList<AppInfo>();
				allStatusApps.put(status, stateList);
			}
			stateList.add(appInfo);
		}
		Set<Entry<Long, List<AppInfo>>> entrys = allStatusApps.entrySet();
		for (Entry<Long, List<AppInfo>> entry : entrys) {

			long appstatus = entry.getKey();
			List<AppInfo> applist = entry.getValue();
			// A list is created only when an app is added to it, so this guard never skips a
			// status.
			if (!applist.isEmpty()) {
				publishApps(appstatus, applist);
			}
		}
	}

	private void fireSubscribers(long statusCode, AppInfo appInfo) {
		List<AppSubscriber> subscriber = getSubscribersForState(statusCode);
		for (AppSubscriber listener : subscriber) {
			listener.onSubscribeApp(statusCode, appInfo);
		}
	}

	private void fireSubscribers(long statusCode, List<AppInfo> appInfos) {
		List<AppSubscriber> subscriber = getSubscribersForState(statusCode);
		for (AppSubscriber listener : subscriber) {
			listener.onSubscribeApps(statusCode, appInfos);

		}
	}

	/**
	 * Runs synchronously on the caller's thread; delivery to subscribers still goes through the
	 * Handler when the publishers call back in.
	 */
	public void requireAppInfo(long appstatus) {
		for (AppPublisher publisher : mPublishers) {
			publisher.forcePublish(appstatus);
		}
	}

	/**
	 * The contains check keeps each publisher registered only once.
	 */
	public void addAppPublisher(AppPublisher publisher) {
		if (!mPublishers.contains(publisher)) {
			mPublishers.add(publisher);
		}
	}

	public void removeAppPublisher(AppPublisher publisher) {
		mPublishers.remove(publisher);
	}

	/**
	 * Invalid status codes are logged and ignored. Adding the same subscriber twice makes it
	 * receive each event twice.
	 */
	public void subscribe(long status, AppSubscriber subscriber) {
		if (!AppStatus.isValidStatus(status)) {
			Log.d(LOG_TAG, "not valid status code: " + String.valueOf(status));
			return;
		}

		List<AppSubscriber> listeners = getSubscribersForState(status);
		listeners.add(subscriber);

	}

	/**
	 * Looking up an unknown status creates an empty list for it as a side effect.
	 */
	public void unsubscribe(long status, AppSubscriber subscriber) {
		List<AppSubscriber> listeners = getSubscribersForState(status);
		listeners.remove(subscriber);
	}

	/**
	 * Reads the map first; if no list exists, it checks again under the map's monitor and creates
	 * an empty list, so one list is kept per status.
	 */
	private List<AppSubscriber> getSubscribersForState(long status) {
		List<AppSubscriber> listeners = mSbuscriberMapping.get(status);
		if (listeners == null) {
			synchronized (mSbuscriberMapping) {
				listeners = mSbuscriberMapping.get(status);
				if (listeners == null) {
					listeners = new CopyOnWriteArrayList<AppSubscriber>();
					mSbuscriberMapping.put(status, listeners);
				}
			}
		}
		return listeners;
	}

	public interface AppSubscriber {

		void onSubscribeApp(long status, AppInfo info);

		void onSubscribeApps(long status, List<AppInfo> info);

		void onNothing(long status);
	}

	public interface AppPublisher {
		void forcePublish(long status);
	}
}
