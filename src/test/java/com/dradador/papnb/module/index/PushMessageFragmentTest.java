/*
 * Puts PushMessageFragment into a bare activity and drives its flip card. The front face shows the
 * unread count and the newest message. A tap turns the card with a 3D rotation to its back face.
 * There the unread messages roll in pages sized to the card's height, and a tap on a row opens the
 * message list. Messages come from PushStore, which is reset before each case, and new ones arrive
 * through PushMessageManager. Time is moved on by idling the main looper for set spans, so the
 * flip animation and the rolling timer run without real waiting.
 */
package com.dradador.papnb.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.module.index.ui.PushMessageFragment;
import com.dradador.papnb.module.jpush.PushStore;
import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.service.PushMessageManager;
import com.dradador.papnb.module.jpush.ui.PushMessageUi;
import com.dradador.papnb.widget.MarqueeTextView;
import com.dradador.papnb.widget.flipview.Rotate3dAnimation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushMessageFragmentTest {

	/**
	 * Messages are stored and notified under this type's code, and the list screen is opened with
	 * it.
	 */
	private static final int TYPE = MessageType.COMMEN_MESSAGE.getCode();
	/**
	 * A base time. Each message is one second later than the one before, so the message numbered
	 * highest is the newest.
	 */
	private static final long T0 = 1500000000000L;
	private ActivityController<FragmentActivity> controller;
	private View card;
	private FrameLayout host;

	@Before
	public void setUp() throws Exception {
		// The store is reset so earlier cases leave no messages behind to change the count.
		PushStore.reset();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Some cases never call show, so controller stays null there.
			controller.pause().stop().destroy();
		}
	}

	/** Adds the card to a plain activity and waits for its first look at the store. */
	private void show(final String count) throws Exception {
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		// a card low enough for its unread messages to take several pages
		host = new FrameLayout(controller.get());
		host.setId(View.generateViewId());
		// A height of 100 px holds only a few rows, so 20 unread messages take several pages.
		controller.get().setContentView(host, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
		PushMessageFragment fragment = new PushMessageFragment();
		controller.get().getSupportFragmentManager().beginTransaction().add(host.getId(), fragment).commit();
		// Runs the pending fragment commit, so the fragment has a view before the store is read.
		shadowOf(Looper.getMainLooper()).idle();
		card = fragment.getView();
		// The count is filled in after the fragment reads the store, so the wait ends only when
		// the expected count text appears.
		ServerTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.id.tv_mess_count).equals(count);
			}
		});
	}

	private String text(int id) {
		return ((TextView) card.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return card.findViewById(id).getVisibility();
	}

	/** The rolling texts now showing. */
	private List<String> rolling() {
		// Rows beyond a short page stay in the container but are hidden, so only the visible ones
		// are collected.
		ViewGroup page = (ViewGroup) card.findViewById(R.id.page_container);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown.add(((MarqueeTextView) page.getChildAt(i)).getText().toString());
			}
		}
		return shown;
	}

	private void flip(int faceId) {
		card.findViewById(faceId).performClick();
		// A click must start the rotation on the container. 1200 ms of looper time then lets it
		// finish and swap the faces.
		assertTrue(card.findViewById(R.id.container).getAnimation() instanceof Rotate3dAnimation);
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
	}

	@Test
	public void showsUnreadCountFlipsRollsPagesAndOpensTheList() throws Exception {
		// 25 unread messages plus one read message give a count of 20 and a newest text of 消息25.
		// The read one, though newer, is left out, and the card takes no more than 20.
		for (int i = 1; i <= 25; i++) {
			PushStore.push(TYPE, "消息" + i, T0 + 1000L * i, false, null);
		}
		PushStore.push(TYPE, "已读消息", T0 + 99000L, true, null);
		show("20");
		assertEquals("消息25", text(R.id.tv_message));

		flip(R.id.frame_a);
		assertEquals(View.VISIBLE, visibility(R.id.frame_b));
		assertEquals(View.GONE, visibility(R.id.frame_a));
		List<String> first = rolling();
		int pageSize = first.size();
		// The page size depends on the card's height, so it is only held between 1 and 20.
		assertTrue("page size " + pageSize, pageSize > 1 && pageSize < 20);
		assertEquals("消息25", first.get(0));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		List<String> second = rolling();
		// After 5 s the next page follows in order from newest to oldest. For example, with pages
		// of 4 it starts at 消息21 and also holds 4 rows, min(4, 16).
		assertEquals("消息" + (25 - pageSize), second.get(0));
		assertEquals(Math.min(pageSize, 20 - pageSize), second.size());

		((ViewGroup) card.findViewById(R.id.page_container)).getChildAt(0).performClick();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(PushMessageUi.class.getName(), next.getComponent().getClassName());
		assertEquals(TYPE, next.getIntExtra("type", 0));
		// The started intent must be enough to build the list screen without failing.
		Robolectric.buildActivity(PushMessageUi.class, next).setup();

		flip(R.id.back);
		assertEquals(View.VISIBLE, visibility(R.id.frame_a));
		assertEquals(View.GONE, visibility(R.id.frame_b));
	}

	@Test
	public void aPushedMessageReachesTheShownCardAndUnlocksTheFlip() throws Exception {
		// With no unread messages the count is "0".
		show("0");
		// with nothing to show the card keeps the tap from its front face
		touch(R.id.frame_a);
		// With nothing to show, the card takes the tap itself, so the front face does not turn.
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, visibility(R.id.frame_b));

		PushMessage message = new PushMessage();
		message.setChl_id(TYPE);
		message.setContent("新推送");
		message.setPush_time(T0);
		// A weather notice is not this card's type and leaves the count at 0. A common message
		// raises it to 1.
		PushMessageManager.notifyMessage(MessageType.WEATHER_INFO, message);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", text(R.id.tv_mess_count));
		PushMessageManager.notifyMessage(MessageType.COMMEN_MESSAGE, message);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(R.id.tv_mess_count));

		// Once there is a message, the same tap turns the card and its one row shows.
		touch(R.id.frame_a);
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, visibility(R.id.frame_b));
		assertEquals("[新推送]", rolling().toString());
	}

	/** A finger's tap in the middle of the view, dispatched from the card's root. */
	private void touch(int id) {
		View target = card.findViewById(id);
		int[] at = new int[2];
		target.getLocationInWindow(at);
		int[] root = new int[2];
		card.getLocationInWindow(root);
		// Coordinates are the centre of the target, taken relative to the card's root in window
		// space, because the event is dispatched from that root.
		float x = at[0] - root[0] + target.getWidth() / 2f;
		float y = at[1] - root[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, which is short enough to count as a tap and not
		// a long press.
		card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aTallerCardRollsLongerPagesOnTheNextFlip() throws Exception {
		for (int i = 1; i <= 25; i++) {
			PushStore.push(TYPE, "消息" + i, T0 + 1000L * i, false, null);
		}
		show("20");
		flip(R.id.frame_a);
		int pageSize = rolling().size();
		// The page size is worked out again on a flip, so a taller card rolls more rows and a card
		// back at 100 px returns to the first size.
		resizeAndFlipTwice(400);
		assertTrue(rolling().size() > pageSize);
		resizeAndFlipTwice(100);
		assertEquals(pageSize, rolling().size());
	}

	/** Resizes the shown back face, turns to the front and back again. */
	private void resizeAndFlipTwice(int height) {
		host.getLayoutParams().height = height;
		host.requestLayout();
		// 100 ms of looper time lets the new height be laid out before the flips.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		flip(R.id.back);
		flip(R.id.frame_a);
	}
}
