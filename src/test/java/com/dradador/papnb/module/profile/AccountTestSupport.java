/*
 * Base for the account tests: before each test it clears the stored login, then drives screens the
 * way a user would. It types into fields, reads their text back, and clicks a view and waits for
 * the toast that answers. Subclasses get the one account the server already knows, as a fixed name
 * and password, and a login through the real login screen.
 */
package com.dradador.papnb.module.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.ui.LoginUI;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Starts each test logged out, and acts on screens as a user would.
 */
public abstract class AccountTestSupport extends ServerTestSupport {

	/** The user the server's data file names, with his matters. */
	protected static final String NAME = "zhangsan";
	/**
	 * Password that the server's data holds for NAME; loginAsTheUser depends on the two matching.
	 */
	protected static final String PWD = "123456";

	@Before
	public void loggedOut() {
		SharePrefManager.logout();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks the view and waits for the next toast, which it returns. */
	protected static String clickForToast(Activity activity, int id) throws Exception {
		// Counting the toasts before the click means a toast left over from an earlier step can't
		// satisfy the wait, which lasts until a new one appears.
		final int before = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > before;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through LoginUI; returns the toast that answers. */
	protected static String login(String name, String pwd) throws Exception {
		// A fresh login screen on every call, so nothing typed or prefilled on an earlier screen
		// is carried over.
		LoginUI ui = Robolectric.buildActivity(LoginUI.class).setup().get();
		type(ui, R.id.txt_name, name);
		type(ui, R.id.txt_pwd, pwd);
		return clickForToast(ui, R.id.btn_login);
	}

	protected static void loginAsTheUser() throws Exception {
		// Fails straight away on any other toast, so later steps never run logged out by mistake.
		assertEquals("登录成功", login(NAME, PWD));
	}
}
