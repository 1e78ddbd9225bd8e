/*
 * Presses each sample button of the test screen against the inherited server and matches the
 * answer shown. It then stops the server to see a connection error and opens the share panel.
 */
package com.dradador.papnb.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends ServerTestSupport {

	@Test
	public void eachButtonShowsTheAnswerToItsSampleAndShareOpensThePanel() throws Exception {
		TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		final TextView result = (TextView) activity.findViewById(R.id.result);
		// The buttons are the siblings of the result view, so child i is the button for
		// answers[i].
		ViewGroup buttons = (ViewGroup) result.getParent();
		// in the layout's order: jiashu, gongan, jianchayuan, lvshidenglu, fayuan, lvshiyuyue, manyi, lvshizhuce, banshizhinan
		String[] answers = { "没有这个羁押单位：sdfsdf", "预约成功，预约编号：GA\\d{14}", "预约成功，预约编号：JC\\d{14}",
				"该执业证号尚未注册", "预约成功，预约编号：FY\\d{14}", "该律师尚未注册，请先注册并登录", "预约编号LS20140903029537不存在",
				"注册成功，请登录", "\\[\\{\"caseGuid\":\"a1f0c3e2-0001\",\"casename\":\"户口迁入登记\".*\\]" };
		for (int i = 0; i < answers.length; i++) {
			// Cleared so the wait below ends only on the new answer.
			result.setText("");
			buttons.getChildAt(i).performClick();
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return result.getText().length() > 0;
				}
			});
			assertTrue(result.getText() + " ~ " + answers[i], result.getText().toString().matches(answers[i]));
		}

		// With the server stopped, the court booking button shows the connection error text, which
		// contains refused.
		server.stop();
		result.setText("");
		buttons.getChildAt(4).performClick();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result.getText().length() > 0;
			}
		});
		assertTrue(result.getText().toString().contains("refused"));

		Button share = (Button) activity.findViewById(R.id.share);
		share.performClick();
		// The panel is shown on the click itself, so it is read without waiting.
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享", shadowOf(panel).getTitle().toString());
		assertTrue(shadowOf(panel).getMessage().toString().startsWith("欢迎使用宁波公安"));
	}
}
