/*
 * Answers the sign-in service's question from the login state in SharePrefManager, read at the
 * moment of the call.
 */
package com.dradador.papnb.auth;

import android.os.RemoteException;

import com.dradador.papnb.data.preference.SharePrefManager;

/**
 * Answers another app's sign-in question from this app's login state.
 */
public class AuthHelper {

	/**
	 * Tells the callback whether a user is logged in, and which; nothing
	 * happens when the package registered no callback.
	 */
	public static void authenticate(String pkgname, IAuthServiceCallback callback)
			throws RemoteException {
		if (callback == null) {
			return;
		}
		boolean login = SharePrefManager.isLogin();
		// The account name is sent only when a user is logged in; a logged-out answer always
		// carries null.
		callback.onAuthenticateResult(login, login ? SharePrefManager.getAccountName() : null);
	}
}
