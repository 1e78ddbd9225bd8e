/*
 * Checks that PapAccountAccessor keeps one account per calling app. A second app is faked by a
 * ContextWrapper with another package name, plus a Robolectric calling uid mapped to that package.
 * That app sees none of the first app's account and can add, read and remove only its own.
 * Passwords come back in their stored form and are compared with DecryptUtil.encrypt of the plain
 * text. The @After hook resets the calling uid so every test starts out running as this app.
 */
package com.dradador.papnb.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;

import com.dradador.papnb.common.utils.DecryptUtil;
import com.dradador.papnb.data.util.PapAccountAccessor;
import com.dradador.papnb.data.util.PapAccountAccessor.Account;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class PapAccountTest {

	/**
	 * Any uid that differs from the test app's will do; it only needs the package mapping made in
	 * otherApp.
	 */
	private static final int OTHER_UID = 10123;

	/** Another app on the phone: its own package name, and calls that come from its uid. */
	private static Context otherApp() {
		final Context app = RuntimeEnvironment.getApplication();
		// The uid is mapped to the package and also set as the caller, so Binder identity agrees
		// with the overridden getPackageName.
		shadowOf(app.getPackageManager()).setPackagesForUid(OTHER_UID, "com.example.other");
		ShadowBinder.setCallingUid(OTHER_UID);
		return new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		};
	}

	private static Account account(String name, String password) {
		Account account = new Account();
		account.setUsername(name);
		account.setPassword(password);
		return account;
	}

	@After
	public void callFromThisApp() {
		ShadowBinder.reset();
	}

	@Test
	public void eachAppGetsModifiesAndRemovesOnlyItsOwnAccount() {
		Context self = RuntimeEnvironment.getApplication();
		PapAccountAccessor accessor = new PapAccountAccessor();
		// Before the first add the getter returns null, not an empty Account.
		assertEquals(null, PapAccountAccessor.getPlatformAccount(self));
		assertTrue(accessor.addAccount(self, account("zhangsan", "123456")));
		Account mine = PapAccountAccessor.getPlatformAccount(self);
		assertEquals("zhangsan", mine.getUsername());
		// The getter returns the encrypted form, never the plain password.
		assertEquals(DecryptUtil.encrypt("123456"), mine.getPassword());

		Context other = otherApp();
		assertEquals(null, PapAccountAccessor.getPlatformAccount(other));
		// Modify fails when the calling app has no account yet; it does not create one.
		assertFalse(accessor.modifyAccount(other, account("lisi", "654321")));
		assertTrue(accessor.addAccount(other, account("lisi", "654321")));
		assertEquals("lisi", PapAccountAccessor.getPlatformAccount(other).getUsername());
		assertTrue(accessor.removeAccount(other));
		assertEquals(null, PapAccountAccessor.getPlatformAccount(other));

		// Back on this app's uid, its account has survived everything the other app did.
		ShadowBinder.reset();
		assertEquals("zhangsan", PapAccountAccessor.getPlatformAccount(self).getUsername());
		assertTrue(accessor.modifyAccount(self, account("zhangsan", "abcdef")));
		assertEquals(DecryptUtil.encrypt("abcdef"), PapAccountAccessor.getPlatformAccount(self).getPassword());
		assertTrue(accessor.removeAccount(self));
		// A second remove finds nothing and reports false.
		assertFalse(accessor.removeAccount(self));
	}

	@Test
	public void addingOverAnAccountRewritesItAndSaysSo() {
		Context self = RuntimeEnvironment.getApplication();
		PapAccountAccessor accessor = new PapAccountAccessor();
		assertTrue(accessor.addAccount(self, account("zhangsan", "123456")));
		// Adding over an existing account returns true and replaces the username.
		assertTrue(accessor.addAccount(self, account("wangwu", "abcdef")));
		assertEquals("wangwu", PapAccountAccessor.getPlatformAccount(self).getUsername());
	}
}
