/*
 * Opens the app's SQLite database at version 8 and creates its five tables. getDBHelper hands out
 * one shared instance, created on first call. Every create statement uses IF NOT EXISTS, so the
 * onUpgrade path, which simply re-runs onCreate, adds any missing tables and leaves existing ones,
 * with their columns and data, unchanged.
 */
package com.dradador.papnb.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "com.dradador.pap.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * database.
	 */
	private static final int DBVERSION = 8;

	private static DBHelper dbHelper = null;

	/**
	 * Lazily creates the shared helper; the context from the first call is the one it keeps.
	 */
	public static DBHelper getDBHelper(Context context) {
		if (null == dbHelper) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ConfiguredAppsMetaData.CREATE_TABLE);
		db.execSQL("CREATE TABLE IF NOT EXISTS pap_users (_id INTEGER PRIMARY KEY AUTOINCREMENT,username VARCHAR(30),password VARCHAR(100),app_package varchar2(255),loginTime VARCHAR(20),status SMALLINT)");
		db.execSQL("create table if not exists appsicon_meta(_id INTEGER PRIMARY KEY AUTOINCREMENT, appname varchar(30),packagename varchar(50),app_version SMALLINT,require_login SMALLINT,app_url TEXT,icon_url TEXT,icon_bits BLOB)");
		db.execSQL("CREATE TABLE IF NOT EXISTS message(_id INTEGER PRIMARY KEY AUTOINCREMENT,chl_id INTEGER NOT NULL,title TEXT,content TEXT,extra TEXT,push_time TEXT,exc_time TEXT,isread INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS app_shortcut(_id INTEGER PRIMARY KEY AUTOINCREMENT,APP_NAME VARCHAR2(30), APP_PACKAGE VARCHAR2(60), APP_COMPONENT VARCHAR2(100), ICON_URL TEXT, APP_VERSION SMALLINT, APP_TYPE SMALLINT, ICON_RESOURCE INTEGER, REQUIRE_LOGIN SMALLINT, ENABLED SMALLINT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Existing tables are never altered here, so a column added to an existing create
		// statement only appears on a fresh install.
		if (oldVersion != newVersion) {
			onCreate(db);
		}
	}
}
