/*
 * Serves one content URI over the pap_users table and limits every operation to the calling
 * package. Insert stamps the row with the caller; query, update and delete put a package filter in
 * front of the caller's selection, built by where and whereArgs together; update strips any
 * package value. checkUri runs first in every method, so any other URI throws before the database
 * is opened.
 */
package com.dradador.papnb.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.dradador.papnb.data.database.DBHelper;

/**
 * The platform account of each app that uses this one (PapAccountAccessor):
 * one username and password a package, in DBHelper's pap_users table. Every
 * call sees only the rows of the package that makes it, and a new row is
 * stamped with that package.
 */
public class PapAccountProvider extends ContentProvider {

	/**
	 * The only match code; every other URI maps to NO_MATCH.
	 */
	private static final int TYPE_USERS = 1;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(PapAccountMetaData.AUTHORIY, PapAccountMetaData.TABLE_NAME, TYPE_USERS);
	}

	private DBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		checkUri(uri);
		return PapAccountMetaData.CONTENT_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		// Copies the caller's values so the stamp leaves their object alone, and overwrites any
		// package value they sent.
		ContentValues row = new ContentValues(values);
		row.put(PapAccountMetaData.PACKAGE_NAME, getCaller());
		long rowId = dbHelper.getWritableDatabase().insert(PapAccountMetaData.TABLE_NAME, null, row);
		Uri rowUri = null;
		// SQLite's insert returns -1 on failure; in that case null is returned and no change is
		// announced.
		if (rowId > 0) {
			rowUri = ContentUris.withAppendedId(PapAccountMetaData.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
		}
		return rowUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		checkUri(uri);
		Cursor c = dbHelper.getReadableDatabase().query(PapAccountMetaData.TABLE_NAME, projection,
				where(selection), whereArgs(selectionArgs), null, null,
				TextUtils.isEmpty(sortOrder) ? PapAccountMetaData.DEFAULT_SORT_ORDER : sortOrder);
		// Lets whoever holds the cursor watch this URI for changes.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		ContentValues row = new ContentValues(values);
		// Dropping the package column keeps a caller from moving its rows to another package.
		row.remove(PapAccountMetaData.PACKAGE_NAME);
		return dbHelper.getWritableDatabase().update(PapAccountMetaData.TABLE_NAME, row,
				where(selection), whereArgs(selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		return dbHelper.getWritableDatabase().delete(PapAccountMetaData.TABLE_NAME,
				where(selection), whereArgs(selectionArgs));
	}

	private void checkUri(Uri uri) {
		if (uriMatcher.match(uri) != TYPE_USERS) {
			throw new IllegalArgumentException("Unknown " + uri);
		}
	}

	/** The package making the call: the other app, or this one. */
	private String getCaller() {
		// When getCallingPackage gives null, the first package of the calling UID is used, and
		// this app's own name if the UID maps to none.
		String pkgname = getCallingPackage();
		if (pkgname == null) {
			String[] pkgs = getContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
			pkgname = pkgs != null && pkgs.length > 0 ? pkgs[0] : getContext().getPackageName();
		}
		return pkgname;
	}

	/** The caller's selection, kept to the caller's own rows. */
	private String where(String selection) {
		String own = PapAccountMetaData.PACKAGE_NAME + "=?";
		// The parentheses keep an OR in the caller's selection inside the filter: "a OR b" becomes
		// the package test AND (a OR b), never a OR b on its own.
		return TextUtils.isEmpty(selection) ? own : own + " AND (" + selection + ")";
	}

	private String[] whereArgs(String[] selectionArgs) {
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		// The caller's package takes slot 0 to match the leading ?, and the caller's arguments
		// move up one slot; null arguments give just the package.
		String[] args = new String[n + 1];
		args[0] = getCaller();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}
}
