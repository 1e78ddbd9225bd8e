/*
 * Names the configured_apps table and its columns, and holds its create statement, a default sort
 * and the MIME types used for its content URIs.
 */
package com.dradador.papnb.data.database;

import android.provider.BaseColumns;

public interface ConfiguredAppsMetaData extends BaseColumns {

	String TABLENAME = "configured_apps";

	/**
	 * IF NOT EXISTS lets DBHelper run this again on every version change without touching an
	 * existing table or its rows.
	 */
	String CREATE_TABLE = "create table if not exists " + TABLENAME + "("
			+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "				+ ConfiguredAppsMetaData.APP_NAME			+ " varchar(30)," 
			+ ConfiguredAppsMetaData.PKG_NAME			+ " varchar(30)," 
			+ ConfiguredAppsMetaData.LAUNCH_CLASS_NAME	+ " varchar(60)," 
			+ ConfiguredAppsMetaData.ICON_RESOURCE		+ " integer," 
			+ ConfiguredAppsMetaData.APP_TYPE			+ " smallint, " 
			+ ConfiguredAppsMetaData.APP_SHOW			+ " smallint)";

	/**
	 * With an autoincrement key, sorting _id descending puts the most recently inserted row first.
	 */
	public static final String DEFAULT_SORT_ORDER = _ID + " desc";
	/**
	 * The dir type describes a set of rows and the item type below describes a single row of the
	 * same table.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.pap.provider." + TABLENAME;
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.pap.provider." + TABLENAME;
	
	// content://com.dradador.pap.provider.DataProvider/configured_apps

	/**
	 * appname varchar(30)
	 */
	public static final String APP_NAME = "appname";

	/**
	 * packagename varchar(30)
	 */
	public static final String PKG_NAME = "packagename";

	/**
	 * launch_classname varchar(60)
	 */
	public static final String LAUNCH_CLASS_NAME = "launch_classname";

	/**
	 * icon_resource integer
	 */
	public static final String ICON_RESOURCE = "icon_resource";

	/**
	 * apptype smallint
	 */
	public static final String APP_TYPE = "apptype";
	
	
	/**
	 * 可否展示
	 */
	public static final String APP_SHOW = "app_show";
}
