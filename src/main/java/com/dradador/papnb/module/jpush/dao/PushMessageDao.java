/*
 * Stores push messages in one SQLite table through a single shared instance that holds a writable
 * database from DBHelper. insertData maps a PushMessage onto the columns, and deleteDataById
 * removes a row by id. The query methods count or read rows, optionally filtered on the chl_id
 * type column, mapping each row back into a PushMessage by column position. close shuts the shared
 * database, but getInstance keeps returning the same instance afterwards.
 */
package com.dradador.papnb.module.jpush.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradador.papnb.data.database.DBHelper;
import com.dradador.papnb.module.jpush.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDao
{

	public static final String TABLE_NAME = "message"; // 推送过来的消息存一张表里
	public static final String KEY_ID = "_id";
	public static final String KEY_TYPE = "chl_id"; // 推送类型
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_EXTRA = "extra";
	public static final String KEY_PUSH_TIME = "push_time";
	public static final String KEY_EXC_TIME = "exc_time";
	public static final String KEY_ISREAD = "isread";

	/**
	 * IF NOT EXISTS makes running this statement again harmless; queries list their columns
	 * explicitly, so the order here does not affect reads.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
												+ TABLE_NAME
												+ "("
												+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
												+ KEY_TYPE + " INTEGER NOT NULL,"
												+ KEY_TITLE + " TEXT," + KEY_CONTENT + " TEXT,"
												+ KEY_EXTRA + " TEXT," + KEY_PUSH_TIME + " TEXT,"
												+ KEY_EXC_TIME + " TEXT," + KEY_ISREAD + " INTEGER"
												+ ")";

	/**
	 * Created on the first getInstance call; only that call's context reaches DBHelper, and later
	 * contexts are ignored.
	 */
	private static PushMessageDao instance = null;
	private SQLiteDatabase sqLiteDatabase;

	// 实现单例
	private PushMessageDao(Context context)
	{
		// Opened once and kept for the life of the instance.
		sqLiteDatabase = DBHelper.getDBHelper(context).getWritableDatabase();
	}

	public static PushMessageDao getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new PushMessageDao(context);
		}
		return instance;
	}

	public long insertData(PushMessage message)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_TYPE, message.getChl_id());
		values.put(KEY_TITLE, message.getTitle());
		values.put(KEY_CONTENT, message.getContent());
		values.put(KEY_EXTRA, message.getExtra());
		values.put(KEY_PUSH_TIME, message.getPush_time());
		values.put(KEY_EXC_TIME, message.getExc_time());
		// A Boolean is bound as 1 or 0, which the readers turn back into true or false with == 1.
		values.put(KEY_ISREAD, message.isIsread());
		// Returns the new row id, or -1 if the insert fails.
		return sqLiteDatabase.insert(TABLE_NAME, null, values);
	}

	public boolean deleteDataById(long messageId)
	{
		// True when at least one row was deleted; an unknown id gives false.
		return sqLiteDatabase.delete(TABLE_NAME, KEY_ID + "=?", new String[] { String.valueOf(messageId) }) > 0;
	}

	public int getMessageCountByType(int type)
	{
		// The type is bound as text; the column's INTEGER affinity lets "3" compare equal to 3.
		String sql = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + KEY_TYPE + " =?";
		Cursor cursor = null;
		try
		{
			cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(type) });
			// COUNT(*) 的结果在第一行第一列
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally
		{
			// Closed in finally, so the cursor is released even when reading the count throws.
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public List<PushMessage> getMessageByType(int type)
	{
		// Stays null only if the query returns a null cursor; no matching rows gives an empty
		// list.
		List<PushMessage> result = null;
		Cursor cursor = null;
		try
		{
			// The getters below read by index 0 to 7 in this column order, so the array and the
			// getters must change together.
			cursor = sqLiteDatabase.query(TABLE_NAME, new String[] { KEY_ID, KEY_TYPE, KEY_TITLE, KEY_CONTENT, KEY_EXTRA, KEY_PUSH_TIME, KEY_EXC_TIME, KEY_ISREAD }, KEY_TYPE + "=?", new String[] { String.valueOf(type) }, null, null, null);
			if (cursor != null)
			{
				result = new ArrayList<PushMessage>();
				while (cursor.moveToNext())
				{
					PushMessage message = new PushMessage();
					message.set_id(cursor.getLong(0));
					message.setChl_id(cursor.getInt(1));
					message.setTitle(cursor.getString(2));
					message.setContent(cursor.getString(3));
					message.setExtra(cursor.getString(4));
					// The TEXT columns hold the inserted numbers as text, and getLong converts
					// them back.
					message.setPush_time(cursor.getLong(5));
					message.setExc_time(cursor.getLong(6));
					// 1 maps to true; any other value, including 0, maps to false.
					message.setIsread(cursor.getInt(7) == 1 ? true : false);
					result.add(message);
				}
			}
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}

	public List<PushMessage> getAllMessage()
	{
		Cursor cursor = null;
		List<PushMessage> result = null;
		try
		{
			// Same mapping with no filter and no ORDER BY, so rows come back in whatever order
			// SQLite returns them.
			cursor = sqLiteDatabase.query(TABLE_NAME, new String[] { KEY_ID, KEY_TYPE, KEY_TITLE, KEY_CONTENT, KEY_EXTRA, KEY_PUSH_TIME, KEY_EXC_TIME, KEY_ISREAD }, null, null, null, null, null);
			if (cursor != null)
			{
				result = new ArrayList<PushMessage>();
				while (cursor.moveToNext())
				{
					PushMessage message = new PushMessage();
					message.set_id(cursor.getLong(0));
					message.setChl_id(cursor.getInt(1));
					message.setTitle(cursor.getString(2));
					message.setContent(cursor.getString(3));
					message.setExtra(cursor.getString(4));
					message.setPush_time(cursor.getLong(5));
					message.setExc_time(cursor.getLong(6));
					message.setIsread(cursor.getInt(7) == 1 ? true : false);
					result.add(message);
				}
			}
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return result;
	}

	public void close()
	{
		// The instance stays cached after this call, so later callers would get a closed database.
		if (sqLiteDatabase != null)
		{
			sqLiteDatabase.close();
		}
	}
}
