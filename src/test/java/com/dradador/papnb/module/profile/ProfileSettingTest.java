/*
 * Tests the profile settings screen for a logged-in user. Edits are saved on the server and shown
 * when the screen reopens and after a new login. Opening the password section and changing the
 * password checks the old password, the confirmation and the ID number, in that order. The SMS
 * code button counts down on the main looper's clock. Removing the stored account leaves the
 * screen empty.
 */
package com.dradador.papnb.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dradador.papnb.R;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.ui.ProfileSettingUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest extends AccountTestSupport {

	/**
	 * A new screen each time, so it reads the saved values afresh.
	 */
	private static ProfileSettingUI open() {
		return Robolectric.buildActivity(ProfileSettingUI.class).setup().get();
	}

	@Test
	public void editedProfileIsSavedAndShownNextTime() throws Exception {
		loginAsTheUser();
		ProfileSettingUI ui = open();
		assertEquals("张三", text(ui, R.id.et_name));
		// The register name field shows a fixed string, not the user's name.
		assertEquals(ui.getString(R.string.pubserv_name), text(ui, R.id.tv_register_name));
		type(ui, R.id.et_name, "张三丰");
		type(ui, R.id.et_residence_address, "宁波市鄞州区天童南路8号");
		type(ui, R.id.et_contact_phone, "17705740001");
		// A successful save closes the screen.
		assertEquals("修改成功", clickForToast(ui, R.id.btn_update_information));
		assertTrue(ui.isFinishing());

		ui = open();
		assertEquals("张三丰", text(ui, R.id.et_name));
		assertEquals("宁波市鄞州区天童南路8号", text(ui, R.id.et_residence_address));
		assertEquals("17705740001", text(ui, R.id.et_contact_phone));
		// Logging out and in again reads the name back from the server, not from what the screen
		// stored locally.
		SharePrefManager.logout();
		loginAsTheUser();
		assertEquals("张三丰", SharePrefManager.getAliasName());
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
		loginAsTheUser();
		ProfileSettingUI ui = open();
		// The split button shows the password section, which is hidden until then.
		ui.findViewById(R.id.splitbutton).performClick();
		assertEquals(View.VISIBLE, ui.findViewById(R.id.layout_update_password).getVisibility());
		type(ui, R.id.et_old_password, "111111");
		type(ui, R.id.et_new_password, "654321");
		type(ui, R.id.et_confirm_password, "654321");
		// The wrong old password is refused first, while the new password and its confirmation
		// already match.
		assertEquals(ui.getString(R.string.error_old_pass), clickForToast(ui, R.id.btn_update_information));
		type(ui, R.id.et_old_password, PWD);
		type(ui, R.id.et_confirm_password, "654322");
		assertEquals(ui.getString(R.string.pwd_conformpwd_diff), clickForToast(ui, R.id.btn_update_information));
		type(ui, R.id.et_confirm_password, "654321");
		// This number and the accepted one below differ only in the final character; this one is
		// refused and the screen stays open.
		type(ui, R.id.et_idCard_num, "330203198501011239");
		assertEquals(ui.getString(R.string.id_num_error), clickForToast(ui, R.id.btn_update_information));
		assertFalse(ui.isFinishing());

		type(ui, R.id.et_idCard_num, "330203198501011238");
		assertEquals("修改成功", clickForToast(ui, R.id.btn_update_information));
		assertTrue(ui.isFinishing());
		assertEquals("654321", SharePrefManager.getAccountPwd());
		// Only the new password logs in after the change.
		assertEquals("密码错误", login(NAME, PWD));
		assertEquals("登录成功", login(NAME, "654321"));
	}

	@Test
	public void smsCodeButtonCountsDown() throws Exception {
		loginAsTheUser();
		final ProfileSettingUI ui = open();
		ui.findViewById(R.id.splitbutton).performClick();
		// Seven digits is too short for a mobile number, so no code is requested.
		type(ui, R.id.et_confirm_mobile, "1380574");
		assertEquals(ui.getString(R.string.phone_fomat_err), clickForToast(ui, R.id.txt_receive_confirm_num));

		type(ui, R.id.et_confirm_mobile, "13805740001");
		ui.findViewById(R.id.txt_receive_confirm_num).performClick();
		// The countdown begins by showing 59 seconds.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(ui, R.id.txt_receive_confirm_num).equals("59秒后重新获取");
			}
		});
		// Ten seconds on the looper clock leave 49 or 50, depending on when the first tick fell.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(text(ui, R.id.txt_receive_confirm_num).matches("(49|50)秒后重新获取"));
		// After the full minute the button shows its original text again.
		ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
		assertEquals(ui.getString(R.string.receive_confirm_number), text(ui, R.id.txt_receive_confirm_num));
	}

	@Test
	public void opensWithEmptyFieldsOnceTheAccountIsRemoved() throws Exception {
		loginAsTheUser();
		// Removing the account while logged in leaves the name field empty on the next open.
		SharePrefManager.removeAcc();
		assertEquals("", text(open(), R.id.et_name));
	}
}
