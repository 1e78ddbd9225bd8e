/*
 * Names the pap_users account table: its columns, sort order, MIME types, creation SQL and a
 * content URI under its own authority.
 */
package com.dradador.papnb.data.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface PapAccountMetaData extends BaseColumns {

	int DATABASE_VERSION = 1;

	String AUTHORIY = "com.dradador.pap.provider.PapAccountProvider";

	String TABLE_NAME = "pap_users";

	Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY + "/" + TABLE_NAME);

	String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.papaccount.user";

	String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.papaccount.user";

	String DEFAULT_SORT_ORDER = "_id desc";

	// column names
	String PACKAGE_NAME = "app_package";

	String USERNAME = "username";

	String PASSWORD = "password";

	String LOGIN_TIME = "loginTime";

	String STATUS = "status";

	/**
	 * IF NOT EXISTS makes a rerun harmless, but it also means column changes made here never reach
	 * a table that already exists.
	 */
	String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + USERNAME + " VARCHAR(30)," + PASSWORD
			+ " VARCHAR(100)," + PACKAGE_NAME + " varchar2(255)," + LOGIN_TIME + " VARCHAR(20),"
			+ STATUS + " SMALLINT)";
}
