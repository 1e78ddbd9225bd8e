/*
 * Drives the two app content providers and the generic data provider through ContentResolver. It
 * checks insert, update, query and delete, both by selection and by row Uri, and checks that
 * change notifications reach observers. It also shows AppInfo.getDownloadUrl reading the app_url
 * stored in AppInfoProvider, and DataManager reaching tables by name, with download.json written
 * to a file instead of a table. The values helper builds ContentValues from name/value pairs, and
 * the first helper reads one column of the first row and always closes the cursor.
 */
package com.dradador.papnb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dradador.papnb.common.cache.FileManager;
import com.dradador.papnb.common.utils.AppManager.AppInfo;
import com.dradador.papnb.data.database.DataManager;
import com.dradador.papnb.module.apps.provider.AppInfoProvider;
import com.dradador.papnb.module.apps.provider.ConfiguredAppsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Pairs alternate name and value, and every value is stored as its String form, so 2 becomes
	 * "2". An odd number of arguments throws on the last name, because pairs[i + 1] is out of
	 * range.
	 */
	private static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	private static String first(Cursor cursor, String column) {
		// An empty cursor yields null, which the later checks use to show that nothing matched or
		// that a table is empty.
		String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
		cursor.close();
		return value;
	}

	@Test
	public void appInfoProviderKeepsTheAddressesAnAppInfoFallsBackOn() {
		Uri row = resolver.insert(AppInfoProvider.CONTENT_URI, values("appname", "天气", "packagename",
				"com.dradador.pap.weather", "app_version", 2, "app_url", "http://example.org/weather.apk"));
		assertNotNull(row);
		// The AppInfo is given only the package and version of the inserted row, yet its download
		// URL comes back as that row's app_url.
		AppInfo app = new AppInfo();
		app.mPkgName = "com.dradador.pap.weather";
		app.mVersionCode = 2;
		assertEquals("http://example.org/weather.apk", app.getDownloadUrl());

		String[] which = { "com.dradador.pap.weather" };
		assertEquals(1, resolver.update(AppInfoProvider.CONTENT_URI, values("icon_url", "http://example.org/w.png"),
				"packagename=?", which));
		assertEquals("http://example.org/w.png", first(resolver.query(AppInfoProvider.CONTENT_URI,
				new String[] { "icon_url" }, "packagename=?", which, null), "icon_url"));
		assertEquals(1, resolver.delete(AppInfoProvider.CONTENT_URI, "packagename=?", which));
		// A null projection with no selection asks for every row, and null here means none are
		// left.
		assertEquals(null, first(resolver.query(AppInfoProvider.CONTENT_URI, null, null, null, null), "appname"));
	}

	@Test
	public void configuredAppsProviderAnswersForTheShownColumn() {
		resolver.insert(ConfiguredAppsProvider.CONTENT_URI, values("appname", "一键报警", "packagename",
				"com.dradador.pap.alarm", "app_show", 0));
		String[] which = { "com.dradador.pap.alarm" };
		// app_show starts at 0 and the update sets it to 1. The query asks for both appname and
		// app_show, but only app_show is read.
		assertEquals(1, resolver.update(ConfiguredAppsProvider.CONTENT_URI, values("app_show", 1),
				"packagename=?", which));
		assertEquals("1", first(resolver.query(ConfiguredAppsProvider.CONTENT_URI,
				new String[] { "appname", "app_show" }, "packagename=?", which, null), "app_show"));
		assertEquals(1, resolver.delete(ConfiguredAppsProvider.CONTENT_URI, "packagename=?", which));
	}

	@Test
	public void aRowUriUpdatesAndDeletesThatRowAlone() {
		// Both providers run through the same script, so each must resolve the single-row Uri that
		// its insert returns.
		for (Uri table : new Uri[] { AppInfoProvider.CONTENT_URI, ConfiguredAppsProvider.CONTENT_URI }) {
			Uri row = resolver.insert(table, values("appname", "天气", "packagename", "com.dradador.pap.weather"));
			resolver.insert(table, values("appname", "一键报警", "packagename", "com.dradador.pap.alarm"));
			// With a row Uri and no selection only the inserted row changes, so the count is 1
			// although two rows exist.
			assertEquals(1, resolver.update(row, values("appname", "天气预报"), null, null));
			assertEquals(1, resolver.delete(row, null, null));
			// The surviving row is the alarm app, which shows the delete did not spill over to it.
			assertEquals("一键报警", first(resolver.query(table, null, null, null, null), "appname"));
		}
	}

	@Test
	public void updatesAndDeletesReachWhoWatchesTheTable() {
		// Uses a one-element array so the anonymous observer can increment a value the test reads
		// afterwards.
		final int[] changes = new int[1];
		// With a null Handler, onChange runs directly on the thread that dispatches the change.
		ContentObserver observer = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changes[0]++;
			}
		};
		String[] which = { "com.dradador.pap.alarm" };
		for (Uri table : new Uri[] { AppInfoProvider.CONTENT_URI, ConfiguredAppsProvider.CONTENT_URI }) {
			resolver.insert(table, values("appname", "一键报警", "packagename", "com.dradador.pap.alarm"));
			// Registers after the insert so the insert's own notification is not counted. Passing
			// true also delivers changes made on descendant Uris.
			resolver.registerContentObserver(table, true, observer);
			changes[0] = 0;
			resolver.update(table, values("appname", "报警"), "packagename=?", which);
			resolver.delete(table, "packagename=?", which);
			// Expects exactly one notification from the update and one from the delete.
			assertEquals(2, changes[0]);
			resolver.unregisterContentObserver(observer);
		}
	}

	@Test
	public void dataManagerReachesEachTableThroughTheDataProvider() throws Exception {
		// DataManager takes a table name such as app_shortcut instead of a Uri.
		DataManager data = new DataManager(RuntimeEnvironment.getApplication());
		data.insert("app_shortcut", values("APP_NAME", "户籍办理", "APP_PACKAGE", "com.dradador.pap.household",
				"ENABLED", 1));
		String[] which = { "com.dradador.pap.household" };
		assertEquals("户籍办理", first(data.query("app_shortcut", null, "APP_PACKAGE=?", which, null), "APP_NAME"));
		assertEquals(1, data.update("app_shortcut", values("ENABLED", 0), "APP_PACKAGE=?", which));
		assertEquals("0", first(data.query("app_shortcut", new String[] { "ENABLED" }, "APP_PACKAGE=?", which,
				null), "ENABLED"));
		assertEquals(1, data.delete("app_shortcut", "APP_PACKAGE=?", which));
		assertEquals(null, first(data.query("app_shortcut", null, null, null, null), "APP_NAME"));

		// download.json is not a table. Its data value is written verbatim, as UTF-8, to the
		// download record file.
		data.insert("download.json", values("data", "[{\"name\":\"交通违法查询\"}]"));
		assertEquals("[{\"name\":\"交通违法查询\"}]", new String(Files.readAllBytes(
				new File(FileManager.getDownloadRecordFilePath()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void theDataProviderAnswersForTheRowItsInsertNames() {
		Uri table = Uri.parse("content://" + DataManager.authority + "app_shortcut");
		Uri row = resolver.insert(table, values("APP_NAME", "户籍办理", "APP_PACKAGE", "com.dradador.pap.household",
				"ENABLED", 1));
		resolver.insert(table, values("APP_NAME", "出入境", "APP_PACKAGE", "com.dradador.pap.exit", "ENABLED", 1));
		assertEquals("户籍办理", first(resolver.query(row, null, null, null, null), "APP_NAME"));
		// A row Uri combined with a selection must satisfy both. The row still has ENABLED 1, so
		// asking for 0 finds nothing.
		assertEquals(null, first(resolver.query(row, null, "ENABLED=?", new String[] { "0" }, null), "APP_NAME"));
		assertEquals(1, resolver.update(row, values("ENABLED", 0), null, null));
		// After the update sets ENABLED to 0, the same row-plus-selection query now finds the row.
		assertEquals("0", first(resolver.query(row, null, "ENABLED=?", new String[] { "0" }, null), "ENABLED"));
		assertEquals(1, resolver.delete(row, null, null));
		assertEquals("出入境", first(resolver.query(table, null, null, null, null), "APP_NAME"));
		// Deleting by the table Uri with no selection removes the one row left.
		assertEquals(1, resolver.delete(table, null, null));
	}
}
