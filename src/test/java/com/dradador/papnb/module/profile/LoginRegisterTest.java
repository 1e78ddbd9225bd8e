/*
 * Tests the way from the login screen to registration and back, and checks what a login leaves in
 * SharePrefManager. A correctly filled registration form serves as the base, and each test changes
 * one field to see it refused or accepted. Each test starts logged out, and the stub server keeps
 * accounts as they are registered, so a new account can log in within the same test. The last test
 * swaps in its own registration endpoint to capture the parameters the screen sends.
 */
package com.dradador.papnb.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradador.papnb.R;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.ui.LoginUI;
import com.dradador.papnb.module.profile.ui.RegisterUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends AccountTestSupport {

	/**
	 * Eighteen characters whose 7th to 14th, 19900215, come back after login as the birth date
	 * "1990-02-15", checked in the first test.
	 */
	private static final String ID_CARD = "330203199002154562";

	/** A registration screen filled in correctly for a person. */
	private static RegisterUI filledRegister(Intent intent, String name) {
		// The intent is passed through so the screen can be opened the way the login screen opened
		// it; other tests pass an empty one.
		RegisterUI ui = Robolectric.buildActivity(RegisterUI.class, intent).setup().get();
		type(ui, R.id.et_register_name, name);
		type(ui, R.id.et_register_password, "abc123");
		type(ui, R.id.et_register_confirm_password, "abc123");
		type(ui, R.id.et_register_contact_people, "李四");
		type(ui, R.id.et_register_true_name, "李四");
		type(ui, R.id.et_register_IDCard_num, ID_CARD);
		type(ui, R.id.et_register_contact_address, "宁波市江北区人民路2号");
		type(ui, R.id.et_register_mobile, "13905740002");
		type(ui, R.id.et_register_email, "lisi@example.com");
		return ui;
	}

	@Test
	public void registerFromLoginThenLogInWithTheNewAccount() throws Exception {
		LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		// Clicking register only records the start request, so the test builds the next screen
		// itself from this intent.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterUI.class.getName(), next.getComponent().getClassName());

		RegisterUI ui = filledRegister(next, "lisi");
		assertEquals("注册成功", clickForToast(ui, R.id.bu_register));
		// A successful registration closes the screen, which the refusal tests check never
		// happens.
		assertTrue(ui.isFinishing());

		assertEquals("登录成功", login("lisi", "abc123"));
		assertEquals("李四", SharePrefManager.getAliasName());
		// Derived from the ID number: characters 7 to 14 of ID_CARD give 1990, 02, 15.
		assertEquals("1990-02-15", SharePrefManager.getCSNY());
		assertEquals(ID_CARD, SharePrefManager.getAccountUserCode());
	}

	@Test
	public void loginStoresTheUserAndRefusesAWrongPassword() throws Exception {
		assertEquals("密码错误", login(NAME, "654321"));
		assertFalse(SharePrefManager.isLogin());
		// A refused login leaves the guid empty, not null.
		assertEquals("", SharePrefManager.getGuid());
		assertEquals("用户不存在", login("nobody", PWD));

		loginAsTheUser();
		assertTrue(SharePrefManager.isLogin());
		assertEquals(PWD, SharePrefManager.getAccountPwd());
		assertEquals("张三", SharePrefManager.getAliasName());
		// 36 characters, the length of a UUID written with hyphens.
		assertEquals(36, SharePrefManager.getGuid().length());

		// A new login screen opens prefilled with the stored name and password.
		LoginUI again = Robolectric.buildActivity(LoginUI.class).setup().get();
		assertEquals(NAME, text(again, R.id.txt_name));
		assertEquals(PWD, text(again, R.id.txt_pwd));
		// Clearing the password makes the screen refuse the login itself, with a local string and
		// not a server answer.
		type(again, R.id.txt_pwd, "");
		assertEquals(again.getString(R.string.user_pwd_required), clickForToast(again, R.id.btn_login));
	}

	@Test
	public void registrationRefusesEachWrongField() throws Exception {
		RegisterUI ui = filledRegister(new Intent(), NAME);
		// NAME already exists on the server, so registering it again is refused and the screen
		// stays open.
		assertEquals("用户名已被注册", clickForToast(ui, R.id.bu_register));
		assertFalse(ui.isFinishing());

		// A two-letter name is refused for its length before anything is sent.
		ui = filledRegister(new Intent(), "ab");
		assertEquals(ui.getString(R.string.registername_length), clickForToast(ui, R.id.bu_register));
		ui = filledRegister(new Intent(), "wangwu");
		type(ui, R.id.et_register_confirm_password, "abc124");
		assertEquals(ui.getString(R.string.password_differenet_confirm_pass), clickForToast(ui, R.id.bu_register));
		ui = filledRegister(new Intent(), "wangwu");
		// Eleven digits, but beginning with 12, so the mobile check refuses it.
		type(ui, R.id.et_register_mobile, "12905740002");
		assertEquals(ui.getString(R.string.mobile_input_error), clickForToast(ui, R.id.bu_register));
		ui = filledRegister(new Intent(), "wangwu");
		type(ui, R.id.et_register_email, "wangwu@");
		assertEquals(ui.getString(R.string.email_not_valited), clickForToast(ui, R.id.bu_register));
		ui = filledRegister(new Intent(), "wangwu");

		// a unit gives a business number, which is no ID card
		ui.findViewById(R.id.register_unit_user).performClick();
		// Once the unit option is chosen, this 13-character business number passes where an ID
		// card would be required.
		type(ui, R.id.et_register_IDCard_num, "91330200MA2AB");
		assertEquals("注册成功", clickForToast(ui, R.id.bu_register));
	}

	@Test
	public void registrationRefusesAMalformedIdCard() throws Exception {
		RegisterUI ui = filledRegister(new Intent(), "wangwu");
		// Seventeen characters, one short of ID_CARD, so it is refused as an ID number.
		type(ui, R.id.et_register_IDCard_num, "33020319900215456");
		assertEquals(ui.getString(R.string.id_num_error), clickForToast(ui, R.id.bu_register));
		assertFalse(ui.isFinishing());
	}

	@Test
	public void registrationTakesEveryMobilePrefix() throws Exception {
		// Prefixes 147, 166, 177 and 199 must all pass. Each round uses a new name, because a
		// repeated name would be refused as taken.
		String[] mobiles = { "14705740002", "16605740002", "17705740002", "19905740002" };
		for (int i = 0; i < mobiles.length; i++) {
			RegisterUI ui = filledRegister(new Intent(), "wangwu" + i);
			type(ui, R.id.et_register_mobile, mobiles[i]);
			// The number is the assertion message, so a failure names the prefix that was refused.
			assertEquals(mobiles[i], "注册成功", clickForToast(ui, R.id.bu_register));
		}
	}

	@Test
	public void registrationAfterALoginCarriesNothingOfThatUser() throws Exception {
		loginAsTheUser();
		final Map<String, String> sent = new HashMap<String, String>();
		// Replaces the registration endpoint for this test only. It copies every parameter sent
		// and answers with success and no data.
		server.handle("/app/Service/UserReg.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				sent.putAll(request.params);
				return StubServer.Response.ok(null);
			}
		});
		assertEquals("注册成功", clickForToast(filledRegister(new Intent(), "lisi"), R.id.bu_register));
		assertEquals("lisi", sent.get("userName"));
		// No guid from the logged-in user goes into a registration for someone else.
		assertNull(sent.get("guid"));
	}
}
