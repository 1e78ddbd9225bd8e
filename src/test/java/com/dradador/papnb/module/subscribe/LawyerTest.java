/*
 * Walks the lawyer appointment screens under Robolectric, typing and clicking as a user would,
 * against the server inherited through SubscribeTestSupport. Each page is built from the intent
 * the page before it started, so extras travel as they do in the app. One test registers twice and
 * follows the refusal back to a filled-in login. One registers by a direct POST, logs in and
 * books, then reads the sent group from the JianGuanOrderHelper singleton. One opens the info page
 * without a login.
 */
package com.dradador.papnb.module.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dradador.papnb.R;
import com.dradador.papnb.module.subscribe.domain.Lawyer;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LawyerTest extends SubscribeTestSupport {

	/**
	 * Field ids in the order fill pairs them with values: number, password, confirmation, name,
	 * phone, ID card, office name, office address. Every value list must keep this order.
	 */
	static final int[] REGISTRATION = { R.id.lawyer_num, R.id.lawyer_register_pwd, R.id.lawyer_register_confirm_pwd,
			R.id.lawyer_register_name, R.id.lawyer_register_phone, R.id.lawyer_register_idCard,
			R.id.lawyer_office_name, R.id.lawyer_register_office_address };

	private static String text(android.app.Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aRepeatedRegistrationOffersTheLoginWithNumberAndPassword() throws Exception {
		SubscribeActivity menu = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		pick(menu, R.id.menulist, 1);
		// The controller is kept, not only the activity, so the same login screen can receive a
		// new intent at the end.
		ActivityController<LawyerApplyActivity> login = Robolectric.buildActivity(LawyerApplyActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		click(login.get(), R.id.lawyer_registe);
		LawyerApplyRegisterActivity register = next(login.get(), LawyerApplyRegisterActivity.class);
		fill(register, REGISTRATION, "33021120100001", "abc123", "abc124", "刘律师", "13512345678", ID1, "宁波某律师事务所", "宁波市鄞州区");
		click(register, R.id.lawyer_register_btn);
		// Read right after the click without waiting: the mismatch of abc123 and abc124 is caught
		// before any request.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(register, R.id.lawyer_register_confirm_pwd, "abc123");
		click(register, R.id.lawyer_register_btn);
		// Registration answers through the server, so the toast is awaited; success finishes the
		// screen.
		awaitToast("注册成功");
		assertTrue(register.isFinishing());

		// A fresh register screen with the same number, to meet the server's refusal of a second
		// registration, which comes as a dialog.
		final LawyerApplyRegisterActivity again = Robolectric.buildActivity(LawyerApplyRegisterActivity.class).setup().get();
		fill(again, REGISTRATION, "33021120100001", "abc123", "abc123", "刘律师", "13512345678", ID1, "宁波某律师事务所", "宁波市鄞州区");
		click(again, R.id.lawyer_register_btn);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("不能重复注册"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(again).getNextStartedActivity();
		assertEquals(LawyerApplyActivity.class.getName(), back.getComponent().getClassName());
		// The login is declared singleTask, so Android hands such an intent to the running login;
		// newIntent below imitates that.
		ActivityInfo info = menu.getPackageManager().getActivityInfo(new ComponentName(menu, LawyerApplyActivity.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		login.newIntent(back);
		assertEquals("33021120100001", text(login.get(), R.id.lawyerid));
		assertEquals("abc123", text(login.get(), R.id.lawyerpwd));
	}

	@Test
	public void loginThenBookingSendsTheWholeLvshiGroup() throws Exception {
		// Registers the account straight through the server, so the login below has an account to
		// check against.
		post("LawyerReg.ashx", "LawyerID", "A2024001", "LawyerPassword", "secret1", "LawyerName", "吴律师", "LawyerMobile",
				"13512345678", "LawyerCardID", ID1, "LawyerSex", "1", "LawyerOfficeName", "宁波某律师事务所",
				"LawyerOfficeAddress", "宁波市海曙区");
		final LawyerApplyActivity login = Robolectric.buildActivity(LawyerApplyActivity.class).setup().get();
		fill(login, new int[] { R.id.lawyerid, R.id.lawyerpwd }, "A2024001", "secret2");
		click(login, R.id.lawyer_login);
		awaitToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.lawyerpwd, "secret1");
		click(login, R.id.lawyer_login);
		// Peeking leaves the intent queued for next below, which takes it with
		// getNextStartedActivity.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		LawyerInfoActivity info = next(login, LawyerInfoActivity.class);
		assertEquals("吴律师", text(info, R.id.LawyerName));
		assertEquals(ID1, text(info, R.id.LawyerCardID));
		// Overwrites the registered mobile; the LawyerMobile assertion below shows that the typed
		// value is the one sent.
		type(info, R.id.LawyerMobile, "13587654321");
		info.findViewById(R.id.entrustType_law_help).performClick();
		click(info, R.id.lawyer_next);
		LawyerPtInfoActivity partner = next(info, LawyerPtInfoActivity.class);
		fill(partner, new int[] { R.id.lvshiname, R.id.lvshicardnum, R.id.lvshitel, R.id.weituoname, R.id.weituoidcard,
				R.id.weituotel }, "郑律师", "A2024002", "13612345678", "冯九", ID3, "13912345678");
		click(partner, R.id.lawyer_next_2);
		LawyeryyActivity booking = next(partner, LawyeryyActivity.class);
		fill(booking, new int[] { R.id.zyname, R.id.zycardnum, R.id.zybirthDay, R.id.zyanyou }, "陈十", ID2, "1985-05-12", "非法经营");
		pick(booking, R.id.ordertimegrid, 1);
		click(booking, R.id.bu_order);
		assertTrue(awaitToast("预约成功").matches("预约成功，预约编号：LS\\d{14}"));
		JianGuanOrderHelper helper = JianGuanOrderHelper.getInstance();
		// Exactly 25 keys, so adding or dropping a field the booking sends changes this count.
		assertEquals(25, helper.getSet("lvshi").size());
		assertEquals("1", helper.getValue("lvshi", "LawyerEntrustType"));
		assertEquals("1", helper.getValue("lvshi", "UserDBID"));
		assertEquals("13587654321", helper.getValue("lvshi", "LawyerMobile"));
		// Holds ID1, the logged-in lawyer's ID card, not the number typed for the partner.
		assertEquals(ID1, helper.getValue("lvshi", "AccompanyLawyerCardID"));
		assertEquals("冯九", helper.getValue("lvshi", "ClientName"));
	}

	@Test
	public void theInfoPageOpenedWithoutALoginKeepsTheChoicesAndTypedValues() {
		LawyerInfoActivity info = Robolectric.buildActivity(LawyerInfoActivity.class).setup().get();
		info.findViewById(R.id.entrustType_law_help).performClick();
		// The file-type choice becomes LawyerDoc "1" in the Lawyer handed on as the "lawyer"
		// extra.
		info.findViewById(R.id.fileType_law_help).performClick();
		fill(info, new int[] { R.id.LawyerName, R.id.LawyerID, R.id.LawyerMobile, R.id.LawyerOfficeName, R.id.LawyerCardID },
				"吴律师", "A2024001", "13512345678", "宁波某律师事务所", ID1);
		click(info, R.id.lawyer_next);
		Lawyer lawyer = (Lawyer) shadowOf(info).getNextStartedActivity().getSerializableExtra("lawyer");
		assertEquals("1", lawyer.LawyerDoc);
		assertEquals(ID1, lawyer.LawyerCardID);
		JianGuanOrderHelper helper = JianGuanOrderHelper.getInstance();
		assertEquals("1", helper.getValue("lvshi", "LawyerEntrustType"));
		assertEquals("吴律师", helper.getValue("lvshi", "LawyerName"));
	}
}
