/*
 * Maps two URI shapes onto DBHelper's message table and takes the type or the id from the last
 * path segment, placing it in front of any selection the caller adds. where and args build that
 * filter together: the column's ? comes first in the clause, and its value comes first in the
 * argument array. Count queries return one computed row instead of table rows. Updates and deletes
 * accept only channel URIs and filter by message id, not by type.
 */
package com.dradador.papnb.module.jpush.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dradador.papnb.data.database.DBHelper;
import com.dradador.papnb.module.jpush.dao.PushMessageDao;

/**
 * The push messages of DBHelper's message table, as MessageResolver asks for them:
 * count/{type} and channel/{type} to query (a LIMIT may follow the sort order),
 * channel/{_id} to update or delete one message.
 */
public class PushMessageProvider extends ContentProvider {

	public static final String AUTHORITY = "com.dradador.pap.PushMessageProvider";
	/**
	 * Base of the row URIs that insert returns, with the new id appended.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channel");

	private static final int COUNT = 1;
	private static final int CHANNEL = 2;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// "*" rather than "#": the system types have negative codes
		uriMatcher.addURI(AUTHORITY, "count/*", COUNT);
		uriMatcher.addURI(AUTHORITY, "channel/*", CHANNEL);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Gets the database from DBHelper.getDBHelper on every call instead of keeping a field, so
	 * onCreate does no database work.
	 */
	private SQLiteDatabase db() {
		return DBHelper.getDBHelper(getContext()).getWritableDatabase();
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case COUNT:
			return "vnd.android.cursor.item/vnd.pap.message.count";
		case CHANNEL:
			return "vnd.android.cursor.dir/vnd.pap.message";
		default:
			throw new IllegalArgumentException("Unknown " + uri);
		}
	}

	/** Adds "column=?" with the last path segment to the caller's selection. */
	private static String where(String column, String selection) {
		// concatenateWhere gives (column=?) AND (selection), or just column=? when the selection
		// is empty.
		return DatabaseUtils.concatenateWhere(column + "=?", selection);
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		// The path value always comes first, matching the ? that where puts first: channel/-1 with
		// arguments [x] gives [-1, x].
		String[] args = new String[] { uri.getLastPathSegment() };
		return selectionArgs == null ? args : DatabaseUtils.appendSelectionArgs(args, selectionArgs);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
		case COUNT:
			// queryNumEntries counts the rows that pass the same filter a channel query would use.
			long count = DatabaseUtils.queryNumEntries(db(), PushMessageDao.TABLE_NAME,
					where(PushMessageDao.KEY_TYPE, selection), args(uri, selectionArgs));
			// The count is returned as a one-row cursor with a single column named count, since
			// query must return a Cursor.
			MatrixCursor cursor = new MatrixCursor(new String[] { "count" });
			cursor.addRow(new Object[] { count });
			return cursor;
		case CHANNEL:
			return db().query(PushMessageDao.TABLE_NAME, projection, where(PushMessageDao.KEY_TYPE, selection),
					args(uri, selectionArgs), null, null, sortOrder);
		default:
			throw new IllegalArgumentException("Unknown " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(PushMessageDao.TABLE_NAME, null, values);
		// -1 from SQLite means the insert failed, so null is returned.
		return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only channel URIs may change rows; a count URI throws.
		if (uriMatcher.match(uri) != CHANNEL) {
			throw new IllegalArgumentException("Unknown " + uri);
		}
		// Here the last segment is matched against KEY_ID, so it is a message id, not a type as in
		// query.
		return db().update(PushMessageDao.TABLE_NAME, values, where(PushMessageDao.KEY_ID, selection),
				args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uriMatcher.match(uri) != CHANNEL) {
			throw new IllegalArgumentException("Unknown " + uri);
		}
		// Like update, this removes at most the message whose id is the last segment, narrowed
		// further by any selection.
		return db().delete(PushMessageDao.TABLE_NAME, where(PushMessageDao.KEY_ID, selection),
				args(uri, selectionArgs));
	}
}
