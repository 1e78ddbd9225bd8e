/*
 * Gives each test its own message store. reset nulls the static singleton fields of DBHelper,
 * PushMessageDao and MessageResolver, so the next getInstance builds them again on the current
 * test's application. push inserts a message through the DAO. Call reset before any push or
 * resolver lookup in a test.
 */
package com.dradador.papnb.module.jpush;

import com.dradador.papnb.data.database.DBHelper;
import com.dradador.papnb.module.jpush.dao.PushMessageDao;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.provider.MessageResolver;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The message store of each test: a fresh database, filled through PushMessageDao. */
public final class PushStore {

	private PushStore() {
	}

	/** Drops the singletons a previous test's application left behind. */
	public static void reset() throws Exception {
		clear(DBHelper.class, "dbHelper");
		clear(PushMessageDao.class, "instance");
		clear(MessageResolver.class, "instance");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		// getDeclaredField throws if a field is renamed, so setUp fails outright instead of
		// carrying state from the test before.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver is allowed because the field is static.
		field.set(null, null);
	}

	/** Stores a message pushed at the given time and returns it with its id. */
	public static PushMessage push(int type, String content, long time, boolean read, String extra) {
		PushMessage message = new PushMessage();
		message.setChl_id(type);
		// Every message gets the same title, so tests tell messages apart by content.
		message.setTitle("标题");
		message.setContent(content);
		message.setExtra(extra);
		message.setPush_time(time);
		message.setIsread(read);
		// The id that insertData returns is stored on the message, which is what updateMessageById
		// and removeMessageById take.
		message.set_id(PushMessageDao.getInstance(RuntimeEnvironment.getApplication()).insertData(message));
		return message;
	}
}
