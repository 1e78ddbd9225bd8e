/*
 * Covers the feedback screen for a logged-in user and for an unknown one.
 */
package com.dradador.papnb.module.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.dradador.papnb.R;
import com.dradador.papnb.module.profile.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUITest extends AccountTestSupport {

	/**
	 * Sends a full back key press, both down and up, through dispatchKeyEvent.
	 */
	private static void back(FeedbackUI ui) {
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void feedbackIsSentWithTheUsersGuid() throws Exception {
		loginAsTheUser();
		FeedbackUI ui = Robolectric.buildActivity(FeedbackUI.class).setup().get();
		// With the field empty, the send button only shows the please-enter prompt.
		assertEquals(ui.getString(R.string.pls_input_sugg), clickForToast(ui, R.id.titlebar_oper));

		type(ui, R.id.et_feedback, "办事大厅周末能否开放？");
		assertEquals("反馈成功", clickForToast(ui, R.id.titlebar_oper));
		// A successful send empties the field, and back then finishes the screen.
		assertEquals("", text(ui, R.id.et_feedback));
		back(ui);
		assertTrue(ui.isFinishing());
	}

	@Test
	public void feedbackOfAnUnknownUserFails() throws Exception {
		// No login here, so the send fails and the screen stays open.
		FeedbackUI ui = Robolectric.buildActivity(FeedbackUI.class).setup().get();
		type(ui, R.id.et_feedback, "建议");
		assertEquals("反馈失败", clickForToast(ui, R.id.titlebar_oper));
		assertFalse(ui.isFinishing());
	}
}
