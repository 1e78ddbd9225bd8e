/*
 * Exercises the push message screen and its detail screen on messages stored through PushStore.
 * PushMessageUi pages through messages of the type in its intent. Page 0 lists unread messages and
 * page 1 lists read ones. The helpers find a page by its left offset, unwrap the header adapter to
 * count message rows, and treat the last adapter item as the load-more footer. After a row is
 * opened, pausing and resuming the activity reloads both lists from the store.
 */
package com.dradador.papnb.module.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.provider.MessageResolver;
import com.dradador.papnb.module.jpush.ui.PushMessageDetail;
import com.dradador.papnb.module.jpush.ui.PushMessageUi;
import com.dradador.papnb.widget.listview.PullRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushMessageUiTest {

	/**
	 * Every listed message uses this type, and messages of any other type must stay off the
	 * screen.
	 */
	private static final int TYPE = MessageType.COMMEN_MESSAGE.getCode();

	@Before
	public void setUp() throws Exception {
		PushStore.reset();
	}

	private static PullRefreshListView page(PushMessageUi ui, int index) {
		// the pager adds each page at child 0; a page's place is its position
		ViewPager pager = (ViewPager) ui.findViewById(R.id.vp_message);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Page n sits n pager widths from the left, which finds it whatever its child index;
			// page 1 of a 480-wide pager has left 480.
			if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
				return (PullRefreshListView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + index);
	}

	private static ListAdapter rows(PullRefreshListView list) {
		// The list wraps its message rows in a HeaderViewListAdapter. The wrapped adapter counts
		// messages only, without the header or the footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View footer(PullRefreshListView list) {
		// The footer is the last item of the outer adapter, after every message row.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static String footerText(PullRefreshListView list) {
		// The footer's first child is the text view that holds its label.
		return ((TextView) ((ViewGroup) footer(list)).getChildAt(0)).getText().toString();
	}

	@Test
	public void listsPagesOpensAndMarksReadAndDeletes() {
		for (int i = 1; i <= 25; i++) {
			// Times rise with i, so 消息25 is the newest and heads the unread list.
			PushStore.push(TYPE, "消息" + i, 1500000000000L + 1000L * i, false, null);
		}
		PushStore.push(TYPE, "旧消息", 1500000000000L, true, null);
		// A message of another type, which must appear on neither page.
		PushStore.push(MessageType.TRAFFIC_INFO.getCode(), "路况", 1600000000000L, false, null);

		Intent start = new Intent(RuntimeEnvironment.getApplication(), PushMessageUi.class).putExtra("type", TYPE);
		ActivityController<PushMessageUi> controller = Robolectric.buildActivity(PushMessageUi.class, start).setup();
		PushMessageUi ui = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("推送信息", ((TextView) ui.findViewById(R.id.titlebar_title)).getText().toString());

		PullRefreshListView unread = page(ui, 0);
		// The first load shows 20 of the 25 unread messages, and the footer offers more.
		assertEquals(20, rows(unread).getCount());
		assertEquals("消息25", ((PushMessage) rows(unread).getItem(0)).getContent());
		assertEquals("加载更多...", footerText(unread));
		footer(unread).performClick();
		// One footer click loads the remaining 5, and the label switches to all loaded.
		assertEquals(25, rows(unread).getCount());
		assertEquals("已全部加载", footerText(unread));
		assertEquals("消息1", ((PushMessage) rows(unread).getItem(24)).getContent());
		// The read page holds only 旧消息.
		assertEquals(1, rows(page(ui, 1)).getCount());

		// a tap opens the detail and marks the message read
		View row = unread.getChildAt(1);
		// Child 1 is the first message because position 0 belongs to the header.
		assertEquals("消息25", ((TextView) row.findViewById(R.id.tv_message_content)).getText().toString());
		unread.performItemClick(row, 1, 0);
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals(PushMessageDetail.class.getName(), next.getComponent().getClassName());
		PushMessageDetail detail = Robolectric.buildActivity(PushMessageDetail.class, next).setup().get();
		assertEquals("消息25", ((TextView) detail.findViewById(R.id.tv_detail_content)).getText().toString());
		// Pause and resume stand in for returning from the detail. The lists reload, so 消息25 moves
		// to the top of the read page.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("消息24", ((PushMessage) rows(unread).getItem(0)).getContent());
		assertEquals(2, rows(page(ui, 1)).getCount());
		assertEquals("消息25", ((PushMessage) rows(page(ui, 1)).getItem(0)).getContent());

		// a long press shows the row's delete button, which removes the message
		row = unread.getChildAt(1);
		View delete = row.findViewById(R.id.btn_push_mess_del);
		// The delete button starts GONE. Calling the long-press listener directly makes it
		// VISIBLE.
		assertEquals(View.GONE, delete.getVisibility());
		unread.getOnItemLongClickListener().onItemLongClick(unread, row, 1, 0);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// This row is now 消息24. Deleting it leaves 19 rows on the first page, headed by 消息23.
		delete.performClick();
		assertEquals(19, rows(unread).getCount());
		assertEquals("消息23", ((PushMessage) rows(unread).getItem(0)).getContent());
		// The count includes read messages: 27 stored, less the message of the other type and the
		// deleted one, gives 25.
		assertEquals(25, MessageResolver.getInstance(ui).getMessageCount(TYPE));
		// loading more after a delete lists the message the delete moved up as well
		footer(unread).performClick();
		// The 19 rows shown plus the 4 beyond them account for all 23 unread messages, with none
		// skipped.
		assertEquals(23, rows(unread).getCount());
		assertEquals("已全部加载", footerText(unread));
	}

	@Test
	public void detailShowsTimeContentAndOneLabelledRowPerExtraKey() {
		PushMessage message = PushStore.push(TYPE, "明天停水", 1500000000000L, false,
				"{\"tel\":\"0574-110\",\"address\":\"宁波市\",\"note\":\"带证件\"}");
		LinearLayout content = open(message);
		// The receive time is formatted in the local zone, with the 接收时间: prefix.
		assertEquals("接收时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1500000000000L),
				((TextView) content.findViewById(R.id.tv_detail_time)).getText().toString());
		assertEquals("明天停水", ((TextView) content.findViewById(R.id.tv_detail_content)).getText().toString());
		Set<String> rows = new HashSet<String>();
		// The first two children of the content layout are the time and the text, and each later
		// child is one extra row.
		for (int i = 2; i < content.getChildCount(); i++) {
			View row = content.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.tv_extra_key)).getText() + "="
					+ ((TextView) row.findViewById(R.id.tv_extra_content)).getText());
		}
		assertEquals(3, content.getChildCount() - 2);
		// Each JSON key maps to its own label: tel, address and note here. The rows go into a set
		// because their order in the layout is not checked.
		assertTrue(rows.toString(), rows.contains("联系电话=0574-110"));
		assertTrue(rows.contains("联系地址=宁波市"));
		assertTrue(rows.contains("信息=带证件"));

		// An extra that is not JSON still gets one row, under the 扩展信息 label.
		message.setExtra("不是JSON");
		content = open(message);
		assertEquals(3, content.getChildCount());
		assertEquals("扩展信息", ((TextView) content.findViewById(R.id.tv_extra_key)).getText().toString());
		// With no extra, only the time and the content remain.
		message.setExtra(null);
		assertEquals(2, open(message).getChildCount());
	}

	private static LinearLayout open(PushMessage message) {
		// Each call builds a new detail activity from the message as it stands, so a setExtra made
		// before the call changes what is shown.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushMessageDetail.class).putExtra("data", message);
		return (LinearLayout) Robolectric.buildActivity(PushMessageDetail.class, intent).setup().get()
				.findViewById(R.id.ll_content);
	}
}
