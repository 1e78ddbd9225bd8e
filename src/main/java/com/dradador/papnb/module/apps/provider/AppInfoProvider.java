/*
 * Serves the appsicon_meta table of the DBHelper database to other components as a content
 * provider. A static UriMatcher sorts URIs into a whole-table form and a single-row form ending in
 * a numeric id; getType, delete, query and update branch on that result, while insert ignores the
 * URI form. Writes notify observers of their URI and query cursors listen on theirs, so readers
 * learn of changes. onCreate must run before any operation, since each uses the dbHelper it sets.
 */
package com.dradador.papnb.module.apps.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.dradador.papnb.data.database.DBHelper;

import java.util.HashMap;

public class AppInfoProvider extends ContentProvider {

	/**
	 * Codes the matcher returns: 2 for the whole table, 1 for one row by id.
	 */
	public static final int TYPE_BATCH_ITEM = 2;
	public static final int TYPE_SINGLE_ITEM = 1;
	// static fields define.
	public static final String AUTHORITY = "com.dradador.pap.provider.AppInfoProvider";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.dradador.pap.provider.AppInfoProvider/appsicon_meta/#");
	public static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	/**
	 * Maps each exposed column name to itself; once set on a query builder, a projection can only
	 * name these eight columns.
	 */
	public static HashMap<String, String> userProjectMap;

	// database definition
	public static interface AppInfoProviderMetaData extends BaseColumns {
		public static final String TABLENAME = "appsicon_meta";
		public static final String APP_NAME = "appname";
		public static final String PKG_NAME = "packagename";
		public static final String APP_VERSION = "app_version";
		public static final String REQUIRE_LOGIN = "require_login";
		public static final String APP_URL = "app_url";
		public static final String ICON_BITS = "icon_bits";
		public static final String ICON_URL = "icon_url";

		public static final String DEFAULT_SORT_ORDER = "_id desc";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pap.provider.appsicon";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.pap.provider.appsicon";
		/**
		 * With if not exists, running this again on an existing table leaves the table and its
		 * rows alone.
		 */
		public static final String CREATE_TABLE = "create table if not exists "
				+ TABLENAME
				+ "("
				+ _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ APP_NAME
				+ " varchar(30),"
				+ PKG_NAME
				+ " varchar(50),"
				+ APP_VERSION
				+ " SMALLINT,"
				+ REQUIRE_LOGIN
				+ " SMALLINT,"
				+ APP_URL
				+ " TEXT,"
				+ ICON_URL
				+ " TEXT,"
				+ ICON_BITS + " BLOB)";

	}

	static {
		uriMatcher.addURI(AUTHORITY, "/"
				+ AppInfoProviderMetaData.TABLENAME, TYPE_BATCH_ITEM);
		// The # wildcard matches only a numeric segment, so appsicon_meta/7 gives TYPE_SINGLE_ITEM
		// while appsicon_meta/abc matches nothing.
		uriMatcher.addURI(AUTHORITY, String.format("/%s/#",
				AppInfoProviderMetaData.TABLENAME), TYPE_SINGLE_ITEM);
		userProjectMap = new HashMap<String, String>();
		userProjectMap.put(AppInfoProviderMetaData._ID,
				AppInfoProviderMetaData._ID);
		userProjectMap.put(AppInfoProviderMetaData.APP_NAME,
				AppInfoProviderMetaData.APP_NAME);
		userProjectMap.put(AppInfoProviderMetaData.PKG_NAME,
				AppInfoProviderMetaData.PKG_NAME);
		userProjectMap.put(AppInfoProviderMetaData.APP_VERSION,
				AppInfoProviderMetaData.APP_VERSION);
		userProjectMap.put(AppInfoProviderMetaData.REQUIRE_LOGIN,
				AppInfoProviderMetaData.REQUIRE_LOGIN);
		userProjectMap.put(AppInfoProviderMetaData.APP_URL,
				AppInfoProviderMetaData.APP_URL);
		userProjectMap.put(AppInfoProviderMetaData.ICON_URL,
				AppInfoProviderMetaData.ICON_URL);
		userProjectMap.put(AppInfoProviderMetaData.ICON_BITS,
				AppInfoProviderMetaData.ICON_BITS);
	}

	private DBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case TYPE_BATCH_ITEM:
			type = AppInfoProviderMetaData.CONTENT_TYPE;
			break;
		case TYPE_SINGLE_ITEM:
			type = AppInfoProviderMetaData.CONTENT_TYPE_ITEM;
			break;
		default:
			// Any URI the matcher does not know is rejected with an exception rather than given a
			// null type.
			throw new IllegalArgumentException("Unknown" + uri);
		}
		return type;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A single-item URI adds its row id to the selection, and observers of the URI hear of the
		// change. update works the same way.
		if (uriMatcher.match(uri) == TYPE_SINGLE_ITEM) {
			// Example: selection appname=? with args [mail] on .../appsicon_meta/5 becomes
			// (appname=?) AND (_id=?) with args [mail, 5]; a null selection becomes just _id=?.
			selection = DatabaseUtils.concatenateWhere(selection, AppInfoProviderMetaData._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.delete(AppInfoProviderMetaData.TABLENAME, selection,
				selectionArgs);
		// Observers are notified even when no row matched and result is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The uri is not matched, so every insert goes to appsicon_meta; insert returns -1 on
		// failure, and only a positive id yields a row URI and a notification, otherwise the
		// caller gets null.
		long rowId = db.insert(AppInfoProviderMetaData.TABLENAME, null, values);
		Uri rowUri = null;
		if (rowId > 0) {
			rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
		}
		return rowUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// A URI that matches neither pattern falls through with no projection map and no id
		// filter, so the query covers the whole table.
		switch (uriMatcher.match(uri)) {
		case TYPE_SINGLE_ITEM:
			qb.setProjectionMap(userProjectMap);
			// Here the id goes into the WHERE text itself rather than as a bound argument; the #
			// pattern keeps it to digits.
			qb.appendWhere(AppInfoProviderMetaData._ID + "="
					+ uri.getLastPathSegment());
			break;
		case TYPE_BATCH_ITEM:
			qb.setProjectionMap(userProjectMap);
			break;
		}
		qb.setTables(AppInfoProviderMetaData.TABLENAME);
		String orderBy;
		// A null or empty sortOrder both fall back to _id desc, newest rows first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = AppInfoProviderMetaData.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// The cursor watches the query URI, so a notifyChange on that URI from a write reaches the
		// cursor's observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Scopes the update to the row id exactly as delete does, keeping any caller selection as
		// well.
		if (uriMatcher.match(uri) == TYPE_SINGLE_ITEM) {
			selection = DatabaseUtils.concatenateWhere(selection, AppInfoProviderMetaData._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.update(AppInfoProviderMetaData.TABLENAME, values,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

}
