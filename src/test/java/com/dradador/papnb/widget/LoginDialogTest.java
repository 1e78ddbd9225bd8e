/*
 * Opens LoginDialog through its static login on a bare activity. It checks that an empty name or
 * password only brings a toast, that the listener gets both once they are filled, and that the
 * static close dismisses the dialog.
 */
package com.dradador.papnb.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.dradador.papnb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

	@Test
	public void handsNameAndPasswordToTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> logins = new ArrayList<String>();
		LoginDialog.login(activity, new LoginDialog.LoginClickListener() {
			@Override
			public void onLogin(String userName, String userPwd) {
				logins.add(userName + "/" + userPwd);
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_login).performClick();
		// Both fields are empty, and the name is checked first.
		assertEquals(activity.getString(R.string.pls_input_login_name), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.login_id)).setText("zhangsan");
		dialog.findViewById(R.id.btn_login).performClick();
		assertEquals(activity.getString(R.string.pls_input_login_pwd), ShadowToast.getTextOfLatestToast());
		// The listener is never called while either field is empty.
		assertTrue(logins.isEmpty());

		((EditText) dialog.findViewById(R.id.login_pwd)).setText("123456");
		dialog.findViewById(R.id.btn_login).performClick();
		assertEquals("[zhangsan/123456]", logins.toString());
		// close is static, so it reaches the dialog that login opened without needing a handle.
		LoginDialog.close();
		assertFalse(dialog.isShowing());
	}
}
