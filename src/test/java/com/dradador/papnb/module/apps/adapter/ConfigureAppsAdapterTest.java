/*
 * Tests ConfigureAppsAdapter against packages registered in Robolectric's package manager and rows
 * inserted into ConfiguredAppsProvider. install gives each app a package, code size and MAIN
 * activity, and stores in the provider whether the app is shown. The adapter's checked apps come
 * from those rows, while its list comes from AppManager.getPlatformAppList. The tests check the
 * rendered rows and the click toggling of the configView background level. They also check that a
 * size filled in later lands on the row's current app after recycling.
 */
package com.dradador.papnb.module.apps.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.AppManager;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.module.apps.provider.ConfiguredAppsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConfigureAppsAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Installs a platform app with a launcher activity, and notes whether it is shown. */
	private void install(String pkg, String label, long codeSize, int show) {
		// The PackageStats code size is what the adapter later shows, formatted, in the appsize
		// text.
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 1;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = codeSize;
		pm.addPackage(info, stats);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		pm.addActivityIfNotPresent(main);
		// The MAIN filter gives the package an activity to launch, as a platform app needs.
		pm.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN));

		ContentValues row = new ContentValues();
		row.put("appname", label);
		row.put("packagename", pkg);
		row.put("launch_classname", main.getClassName());
		row.put("apptype", 1);
		// app_show 1 stores the app as chosen and 0 as not chosen.
		row.put("app_show", show);
		context.getContentResolver().insert(ConfiguredAppsProvider.CONTENT_URI, row);
	}

	@Test
	public void rowsShowEachAppCheckedAsConfiguredAndClicksChangeTheChoice() throws Exception {
		install("com.dradador.pap.traffic", "交通违法查询", 2000000, 1);
		install("com.dradador.pap.alarm", "一键报警", 350000, 0);
		ConfigureAppsAdapter adapter = new ConfigureAppsAdapter(context);
		// Only the app stored with app_show 1 is checked right after construction, before any list
		// is set.
		assertEquals(1, adapter.getCheckedApps().size());
		assertEquals("交通违法查询", adapter.getCheckedApps().get(0).mName);

		// The prefix matches both installed packages, giving two rows.
		adapter.setAppInfos(AppManager.getPlatformAppList("com.dradador.pap"));
		ListView list = new ListView(context);
		// Attaching the list to an activity window lets it lay out and create rows once the looper
		// is idled.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
		list.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.put(((TextView) row.findViewById(R.id.appname)).getText().toString(), row);
			assertNotNull(((ImageView) row.findViewById(R.id.appicon)).getDrawable());
		}
		View traffic = rows.get("交通违法查询");
		View alarm = rows.get("一键报警");
		assertEquals(Formatter.formatFileSize(context, 2000000),
				((TextView) traffic.findViewById(R.id.appsize)).getText().toString());
		assertEquals(Formatter.formatFileSize(context, 350000),
				((TextView) alarm.findViewById(R.id.appsize)).getText().toString());
		// The background drawable's level shows the check state: 1 checked, 0 unchecked.
		assertEquals(1, traffic.findViewById(R.id.configView).getBackground().getLevel());
		assertEquals(0, alarm.findViewById(R.id.configView).getBackground().getLevel());

		// After alarm is checked and traffic unchecked, alarm must be the only checked app and its
		// level must turn to 1.
		alarm.findViewById(R.id.configView).performClick();
		traffic.findViewById(R.id.configView).performClick();
		assertEquals(1, adapter.getCheckedApps().size());
		AppInfo chosen = adapter.getCheckedApps().get(0);
		assertEquals("com.dradador.pap.alarm", chosen.mPkgName);
		assertEquals(1, alarm.findViewById(R.id.configView).getBackground().getLevel());
	}

	@Test
	public void anEmptyListAfterAFullOneEmptiesTheView() {
		install("com.dradador.pap.traffic", "交通违法查询", 2000000, 1);
		ConfigureAppsAdapter adapter = new ConfigureAppsAdapter(context);
		adapter.setAppInfos(AppManager.getPlatformAppList("com.dradador.pap"));
		ListView list = new ListView(context);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
		list.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getChildCount());
		// An empty list must remove every row instead of leaving the previous ones shown.
		adapter.setAppInfos(new ArrayList<AppInfo>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void aRowRecycledBeforeItsSizeCameShowsTheSizeOfItsNewApp() {
		install("com.dradador.pap.traffic", "交通违法查询", 2000000, 1);
		install("com.dradador.pap.alarm", "一键报警", 350000, 0);
		ConfigureAppsAdapter adapter = new ConfigureAppsAdapter(context);
		adapter.setAppInfos(AppManager.getPlatformAppList("com.dradador.pap"));
		FrameLayout frame = new FrameLayout(context);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(frame);
		// The row for position 1 is built first, starting its size lookup.
		frame.addView(adapter.getView(1, null, frame));
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh row is built for position 0 and then rebound to position 1 before the looper
		// runs, so a result still pending for position 0 must not land on it.
		View row = adapter.getView(0, null, frame);
		frame.addView(row);
		adapter.getView(1, row, frame);
		shadowOf(Looper.getMainLooper()).idle();
		// getItem(1) is the app the rebound row now shows, so the text must be that app's size.
		assertEquals(Formatter.formatFileSize(context, adapter.getItem(1).mCodeSize),
				((TextView) row.findViewById(R.id.appsize)).getText().toString());
	}
}
