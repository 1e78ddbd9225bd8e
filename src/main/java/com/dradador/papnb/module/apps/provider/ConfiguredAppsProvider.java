/*
 * Serves the configured_apps table of the DBHelper database as a content provider, with table and
 * column names written inline. The UriMatcher splits URIs into a whole-table form and a single-row
 * form with a numeric id; delete, update and query narrow to that row for the second form, while
 * insert ignores the URI form. Each write notifies observers of its URI, and query cursors listen
 * on theirs.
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
import android.text.TextUtils;

import com.dradador.papnb.data.database.DBHelper;

import java.sql.SQLException;
import java.util.HashMap;

public class ConfiguredAppsProvider extends ContentProvider {

	public static final int TYPE_BATCH_ITEM = 2;
	public static final int TYPE_SINGLE_ITEM = 1;
	// static fields define.
	public static final String AUTHORITY = "com.dradador.pap.provider.ConfiguredAppsProvider";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.dradador.pap.provider.ConfiguredAppsProvider/configured_apps/#");
	public static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	public static HashMap<String, String> userProjectMap;

	static {
		uriMatcher.addURI(AUTHORITY, "/configured_apps", TYPE_BATCH_ITEM);
		uriMatcher.addURI(AUTHORITY, String.format("/%s/#",
                "configured_apps"), TYPE_SINGLE_ITEM);
		// The seven columns map to themselves. With this map set, a query can only project these
		// names.
		userProjectMap = new HashMap<String, String>();
		userProjectMap.put("_id", "_id");
		userProjectMap.put("appname", "appname");
		userProjectMap.put("apptype", "apptype");
		userProjectMap.put("icon_resource", "icon_resource");
		userProjectMap.put("packagename", "packagename");
		userProjectMap.put("launch_classname", "launch_classname");
		userProjectMap.put("app_show", "app_show");
	}

	private DBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Prints a trace line to standard output on every call, before matching.
		System.out.println("getType");
		String type = null;
		switch (uriMatcher.match(uri)) {
		case TYPE_BATCH_ITEM:
			type = "vnd.android.cursor.dir/vnd.pap.provider.configured_apps";
			break;
		case TYPE_SINGLE_ITEM:
			type = "vnd.android.cursor.item/vnd.pap.provider.configured_apps";
			break;
		default:
			throw new IllegalArgumentException("Unknown" + uri);
		}
		return type;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uriMatcher.match(uri) == TYPE_SINGLE_ITEM) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			// Appends the id from the last segment as a bound argument, e.g. .../configured_apps/3
			// with no selection deletes where _id=? with [3].
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.delete("configured_apps",
				selection, selectionArgs);
		// Observers hear of the change even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		System.out.println("insert");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insert("configured_apps", null,
				values);
		Uri rowUri = null;
		// insert returns -1 on failure, so only a positive id produces a row URI and a
		// notification.
		if (rowId > 0) {
			rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
		} else {
			try {
				// The exception is caught right after it is thrown, so a failed insert only prints
				// a stack trace and the caller receives null.
				throw new SQLException("Failed to insert row into" + uri);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rowUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// An unmatched URI skips both cases and queries the whole table with no projection map.
		switch (uriMatcher.match(uri)) {
		case TYPE_SINGLE_ITEM:
			qb.setProjectionMap(userProjectMap);
			// The id is placed in the WHERE text directly; the # pattern limits it to digits.
			qb.appendWhere("_id="
					+ uri.getLastPathSegment());
			break;
		case TYPE_BATCH_ITEM:
			qb.setProjectionMap(userProjectMap);
			break;
		}
		qb.setTables("configured_apps");
		String orderBy;
		// A null or empty sortOrder falls back to newest ids first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id desc";
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// Registers the cursor on the query URI so writes that notify this URI reach its
		// observers.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == TYPE_SINGLE_ITEM) {
			// Same row scoping as delete, joined to any caller selection by AND.
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.update("configured_apps",
				values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return result;
	}

}
