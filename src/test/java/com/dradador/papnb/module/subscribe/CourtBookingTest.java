/*
 * Tests the court booking flow from the menu: a complete booking closes both forms and returns to
 * the menu, and a slot already taken keeps the user on the second screen. Both form screens are
 * also checked to refuse empty or malformed fields, each with its own toast. secondStep fills the
 * first form validly and returns the second screen. The first screen is kept in a field so tests
 * can check that it finishes. The birth date is filled from the ID number when focus leaves it, or
 * picked from a date dialog.
 */
package com.dradador.papnb.module.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradador.papnb.R;
import com.dradador.papnb.module.subscribe.util.InitOrderTime;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CourtBookingTest extends SubscribeTestSupport {

	/**
	 * The order of the ids is the order of the values passed to fill, here and in the cases table.
	 */
	static final int[] OFFICER = { R.id.judge_name, R.id.judge_office_num, R.id.judge_phone, R.id.judge_departName,
			R.id.judge_IdCard_num, R.id.jcg_name };
	/**
	 * Detainee fields in fill order: name, card number, birth date, cause.
	 */
	static final int[] DETAINEE = { R.id.zyrr_name, R.id.zyrr_cardNum, R.id.zyrr_borthDay, R.id.zyrr_resion };

	private FaYuanActivity first;

	private FaYuanNextActivity secondStep() {
		SubscribeActivity menu = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		pick(menu, R.id.menulist, 0);
		first = next(menu, FaYuanActivity.class);
		// An empty officer ID number is accepted; only a malformed one is refused.
		fill(first, OFFICER, "王法官", "87654321", "13812345678", "宁波市中级人民法院刑事审判庭", "", "李书记员");
		// Document type position 2 is stored as PoliceDoc "2".
		pick(first, R.id.doc_type, 2);
		click(first, R.id.bu_next);
		return next(first, FaYuanNextActivity.class);
	}

	/**
	 * Reads an EditText.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aBookingIsNumberedAndTheFlowClosesBackToTheMenu() throws Exception {
		final FaYuanNextActivity second = secondStep();
		// The birth date is left empty so the focus change below can fill it.
		fill(second, DETAINEE, "张三", ID1, "", "盗窃");
		View card = second.findViewById(R.id.zyrr_cardNum);
		// Losing focus on the card number fills the birth date from it: ID1 gives 1990-03-07.
		card.getOnFocusChangeListener().onFocusChange(card, false);
		assertEquals("1990-03-07", text(second, R.id.zyrr_borthDay));
		// Position 3 is the afternoon of day index 1.
		pick(second, R.id.ordertimegrid, 3);
		click(second, R.id.fy_order);
		assertTrue(awaitToast("预约成功").matches("预约成功，预约编号：FY\\d{14}"));
		JianGuanOrderHelper helper = JianGuanOrderHelper.getInstance();
		assertEquals("2", helper.getValue("fayuan", "PoliceDoc"));
		assertEquals(new InitOrderTime().getOrderTime().get(1) + ",下午", helper.getValue("fayuan", "ApplayTime"));
		// The card type is left at its default, position 0, so PrisonerCredentials is "0".
		assertEquals("0", helper.getValue("fayuan", "PrisonerCredentials"));
		// After a success both forms finish and the menu is started again.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return second.isFinishing();
			}
		});
		assertTrue(first.isFinishing());
		next(second, SubscribeActivity.class);
	}

	@Test
	public void aTakenSlotKeepsTheUserOnTheScreen() throws Exception {
		// Day index 0, morning: the slot this test books in advance.
		String slot = new InitOrderTime().getOrderTime().get(0) + ",上午";
		// Books the slot directly through the server, so the flow's own attempt is refused as
		// taken.
		post("FYTXTSYY.ashx", "PoliceName", "赵法官", "PoliceNumber", "1", "PolicePhoneNumber", "13900000000",
				"PoliceCaseUnits", "鄞州区人民法院", "PoliceDoc", "0", "PrisonerName", "李四", "PrisonerDateBirth",
				"1985-05-12", "PrisonerSex", "0", "PrisonerCredentials", "0", "PrisonerIDNumber", ID2,
				"PrisonerCauseAction", "诈骗", "ApplayTime", slot);
		FaYuanNextActivity second = secondStep();
		fill(second, DETAINEE, "李四", ID2, "1985-05-12", "诈骗");
		click(second, R.id.fy_order);
		awaitToast("已经被预约");
		// Real sleep, then the looper runs: even after the wait the screen neither finishes nor
		// starts another.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isFinishing());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void validateFormRefusesEmptyOrMalformedFields() {
		SubscribeActivity menu = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		pick(menu, R.id.menulist, 0);
		first = next(menu, FaYuanActivity.class);
		// Each case holds six officer fields and then the expected toast.
		String[][] cases = { { "", "1", "13812345678", "法院", "", "", "请输入审判人员姓名" },
				{ "王法官", "1", "12812345678", "法院", "", "", "手机号码格式不正确" },
				{ "王法官", "1", "13812345678", "法院", "123", "", "身份证号码不正确" },
				{ "王法官", "1", "13812345678", "法院", "", "一二三四五六七八九十一二三四五六七八九十一", "陪同人员姓名不能超过20个字符" } };
		for (String[] c : cases) {
			fill(first, OFFICER, c);
			click(first, R.id.bu_next);
			assertEquals(c[6], ShadowToast.getTextOfLatestToast());
		}
		// No case got past the first form.
		assertNull(shadowOf(first).getNextStartedActivity());

		// Built directly, without the first screen.
		FaYuanNextActivity second = Robolectric.buildActivity(FaYuanNextActivity.class).setup().get();
		Spinner type = (Spinner) second.findViewById(R.id.zyrr_cardType);
		assertEquals("身份证", type.getSelectedItem());
		// 1990-02-30 has the right format but is no real date, so it is refused as malformed.
		String[][] rows = { { "张三", ID1, "1990-02-30", "盗窃", "出生日期格式应为yyyy-MM-dd" },
				{ "张三", "E12345678", "1990-03-07", "盗窃", "身份证号码不正确" } };
		for (String[] r : rows) {
			fill(second, DETAINEE, r);
			click(second, R.id.fy_order);
			assertEquals(r[4], ShadowToast.getTextOfLatestToast());
		}
		// With card type 1 the passport-style number passes, and the empty cause is refused next.
		type.setSelection(1);
		fill(second, DETAINEE, "张三", "E12345678", "1990-03-07", "");
		click(second, R.id.fy_order);
		assertEquals("请输入案由", ShadowToast.getTextOfLatestToast());

		// the birth date is picked, not typed
		second.findViewById(R.id.zyrr_borthDay).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker's month is zero-based, so month 4 is written as 05: "1985-05-03".
		picker.updateDate(1985, 4, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1985-05-03", text(second, R.id.zyrr_borthDay));
	}
}
