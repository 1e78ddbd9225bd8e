/*
 * Checks MessageResolver's counting, paging, mark-read and delete against rows written by
 * PushStore. It also checks that the provider's count path takes its last segment as a value.
 * setUp resets the singletons before fetching the resolver, so every test starts from its own
 * store.
 */
package com.dradador.papnb.module.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.provider.MessageResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageProviderTest {

	private MessageResolver resolver;

	@Before
	public void setUp() throws Exception {
		PushStore.reset();
		resolver = MessageResolver.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void countsAndPagesOneTypeByReadFlagNewestFirst() {
		int type = MessageType.COMMEN_MESSAGE.getCode();
		for (int i = 1; i <= 5; i++) {
			// Push times of 1000 to 5000 ms make 消息5 the newest, so it heads the newest-first
			// pages.
			PushStore.push(type, "消息" + i, 1000L * i, false, null);
		}
		PushStore.push(type, "已读", 9000L, true, null);
		PushStore.push(MessageType.SYSTEM_NOTI.getCode(), "系统", 9500L, false, null);

		// The count covers read and unread rows alike: five unread plus one read gives 6. Rows of
		// other types are not counted.
		assertEquals(6, resolver.getMessageCount(type));
		assertEquals(1, resolver.getMessageCount(MessageType.SYSTEM_NOTI.getCode()));
		assertEquals(0, resolver.getMessageCount(MessageType.WEIBO_INFO.getCode()));
		// After the type come the read flag, the page index and the page size. Page 0 of size 2
		// holds the two newest rows and page 2 holds the single row left over.
		assertEquals("[消息5, 消息4]", contents(resolver.getMessageList(type, 0, 0, 2)));
		assertEquals("[消息3, 消息2]", contents(resolver.getMessageList(type, 0, 1, 2)));
		assertEquals("[消息1]", contents(resolver.getMessageList(type, 0, 2, 2)));
		List<PushMessage> read = resolver.getMessageList(type, 1, 0, 20);
		assertEquals("[已读]", contents(read));
		assertTrue(read.get(0).isIsread());
		assertEquals(9000L, read.get(0).getPush_time());
		assertEquals("[系统]", contents(resolver.getMessageList(MessageType.SYSTEM_NOTI.getCode(), 0, 0, 20)));
	}

	@Test
	public void marksReadAndDeletesOneMessageById() {
		int type = MessageType.COMMEN_MESSAGE.getCode();
		PushMessage first = PushStore.push(type, "一", 1000L, false, null);
		PushMessage second = PushStore.push(type, "二", 2000L, false, null);

		// Marking a message read reports one updated row and moves the message from the unread
		// list to the read list.
		assertEquals(1, resolver.updateMessageById(first.get_id()));
		assertEquals("[二]", contents(resolver.getMessageList(type, 0, 0, 20)));
		assertEquals("[一]", contents(resolver.getMessageList(type, 1, 0, 20)));

		assertTrue(resolver.removeMessageById(second.get_id()));
		// Removing the same id a second time returns false, because no row is left to delete.
		assertFalse(resolver.removeMessageById(second.get_id()));
		assertEquals(1, resolver.getMessageCount(type));
	}

	@Test
	public void thePathSegmentIsAValueNotSql() {
		PushStore.push(MessageType.COMMEN_MESSAGE.getCode(), "一", 1000L, false, null);
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.dradador.pap.PushMessageProvider/count/5 OR 1=1"), null, null, null, null);
		cursor.moveToFirst();
		assertEquals(0, cursor.getLong(0));
		cursor.close();
	}

	/**
	 * Joins message contents as "[a, b]" so that a list's order and content compare as a single
	 * string.
	 */
	static String contents(List<PushMessage> list) {
		StringBuilder sb = new StringBuilder("[");
		for (PushMessage m : list) {
			sb.append(sb.length() > 1 ? ", " : "").append(m.getContent());
		}
		return sb.append("]").toString();
	}
}
