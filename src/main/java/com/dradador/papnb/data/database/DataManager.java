package com.dradador.papnb.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DataManager {
	/**
	 * The trailing slash lets a table name be appended directly.
	 */
	public static final String authority = "com.dradador.pap.provider.DataProvider/";
	public static final String schema = "content://";

	DBHelper dbHelper;
	Context mContext;

	public DataManager(Context context) {
		dbHelper = DBHelper.getDBHelper(context);
		mContext = context;
	}

	public void insert(String table, ContentValues values) {
		Uri uri = Uri.parse(schema + authority + table);
		// The Uri returned for the new row is discarded, so callers get no id back.
		mContext.getContentResolver().insert(uri, values);
	}

	public int delete(String table, String selection, String[] selectionArgs) {
		Uri uri = Uri.parse(schema + authority + table);
		return mContext.getContentResolver().delete(uri, selection,
				selectionArgs);
	}

	public int update(String table, ContentValues values, String selection,
			String[] selectionArgs) {
		Uri uri = Uri.parse(schema + authority + table);
		return mContext.getContentResolver().update(uri, values, selection,
				selectionArgs);
	}

	public Cursor query(String table, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Uri uri = Uri.parse(schema + authority + table);
		return mContext.getContentResolver().query(uri, projection, selection,
				selectionArgs, sortOrder);
	}

}
