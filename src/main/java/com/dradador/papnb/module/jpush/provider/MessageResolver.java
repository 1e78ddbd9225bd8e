/*
 * Wraps the app's ContentResolver to count, list, mark read and delete push messages kept by a
 * content provider, choosing the operation through URI paths. getInstance keeps a single shared
 * instance whose resolver comes from the Context passed on the first call. Reads build PushMessage
 * objects from cursor rows, and writes return or test the provider's affected-row count.
 */
package com.dradador.papnb.module.jpush.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dradador.papnb.module.jpush.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据处理者
 */
public class MessageResolver {
	private ContentResolver cr = null;
	private static MessageResolver instance = null;

	private MessageResolver() {
	}

	private MessageResolver(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * 单例模式，保证只产生一个实例
	 * 
	 * @param context
	 * @return
	 */
	public static MessageResolver getInstance(Context context) {
		// The context matters only on the first call; the lazily built instance is reused on every
		// later call.
		if (instance == null) {
			instance = new MessageResolver(context);
		}
		return instance;
	}

	/**
	 * 获得消息数量
	 * 
	 * @param msg_type
	 * @return
	 */
	public long getMessageCount(int msg_type) {
		Cursor cursor = null;
		String qStr = "content://com.dradador.pap.PushMessageProvider/count/"
				+ msg_type;
		try {
			Uri uri = Uri.parse(qStr);
			cursor = cr.query(uri, null, null, null, null);
			if (cursor != null) {
				// The provider is expected to return one row whose first column is the count. Any
				// exception from the query or the read yields 0.
				cursor.moveToFirst();
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when the provider returns a null cursor.
		return 0;
	}

	/**
	 * 获得更多信息
	 * 
	 * @param msg_type
	 * @param isread
	 * @param page
	 * @param rowOfPage
	 * @return
	 */
	public List<PushMessage> getMessageList(int msg_type, int isread,
			int page, int rowOfPage) {
		Cursor cursor = null;
		String qStr = "content://com.dradador.pap.PushMessageProvider/channel/"
				+ msg_type;
		List<PushMessage> list = new ArrayList<PushMessage>();
		try {
			Uri uri = Uri.parse(qStr);
			// Paging is appended to the sort-order clause. page is zero-based, so page 2 with
			// rowOfPage 20 gives LIMIT 20 OFFSET 40.
			cursor = cr.query(
					uri,
					new String[] { "_id", "chl_id", "title", "content",
							"extra", "push_time", "exc_time", "isread" },
					"isread =?",
					new String[] { String.valueOf(isread) },
					"push_time DESC LIMIT " + rowOfPage + " OFFSET "
							+ ((page) * rowOfPage));
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					PushMessage message = new PushMessage();
					// Column indexes follow the projection order above, so the two must change
					// together.
					message.set_id(cursor.getLong(0));
					message.setChl_id(cursor.getInt(1));
					message.setTitle(cursor.getString(2));
					message.setContent(cursor.getString(3));
					message.setExtra(cursor.getString(4));
					message.setPush_time(cursor.getLong(5));
					message.setExc_time(cursor.getLong(6));
					// isread is stored as an integer, and only 1 counts as read.
					message.setIsread(cursor.getInt(7) == 1 ? true : false);
					list.add(message);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 根据id更新信息为已读状态
	 * 
	 * @param id
	 * @return
	 */
	public int updateMessageById(long id) {
		// Here the number in the channel path is a message id, while getMessageList puts a channel
		// code in the same position.
		String qStr = "content://com.dradador.pap.PushMessageProvider/channel/"
				+ id;
		Uri uri = Uri.parse(qStr);
		ContentValues cv = new ContentValues();
		cv.put("isread", 1);
		return cr.update(uri, cv, null, null);
	}

	/**
	 * 根据id删除指定信息
	 * 
	 * @param id
	 * @return
	 */
	public boolean removeMessageById(long id) {
		String qStr = "content://com.dradador.pap.PushMessageProvider/channel/"
				+ id;
		Uri uri = Uri.parse(qStr);
		// True when the provider reports at least one deleted row.
		return cr.delete(uri, null, null) > 0;
	}

}
