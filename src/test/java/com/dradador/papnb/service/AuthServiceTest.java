/*
 * Binds AuthService as another app would and checks what a client hears back. It hears not logged
 * in, then the account name once the preferences say logged in, and nothing after its callback is
 * unregistered. Answers come through callbacks, so each step waits until the list of answers
 * grows.
 */
package com.dradador.papnb.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.auth.IAuthService;
import com.dradador.papnb.auth.IAuthServiceCallback;
import com.dradador.papnb.data.preference.SharePrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {

	/**
	 * Used both as the bind intent's package and as the client name in every call.
	 */
	private static final String CLIENT = "com.dradador.pap.traffic";

	/**
	 * Clears the login so the state set in one test does not reach the next one.
	 */
	@After
	public void logout() {
		SharePrefManager.logout();
	}

	/** The service as another process sees it: every call goes through a parcel. */
	private static IAuthService bindFromOtherApp() {
		Intent intent = new Intent().setPackage(CLIENT);
		final IBinder service = Robolectric.buildService(AuthService.class, intent).create().get().onBind(intent);
		// A plain Binder has no local interface attached, so asInterface returns a proxy that
		// marshals each call into a Parcel and forwards it to the service's binder.
		return IAuthService.Stub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return service.transact(code, data, reply, flags);
			}
		});
	}

	private static void await(final List<String> answers, final int count) throws Exception {
		ServerTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answers.size() >= count;
			}
		});
	}

	@Test
	public void aClientLearnsWhetherAndWhoIsLoggedIn() throws Exception {
		// A copy-on-write list, since the callbacks may add from another thread while the test
		// reads.
		final List<String> answers = new CopyOnWriteArrayList<String>();
		IAuthServiceCallback callback = new IAuthServiceCallback.Stub() {
			@Override
			public void onAuthenticateResult(boolean authenticated, String username) {
				answers.add(authenticated + ":" + username);
			}
		};
		IAuthService auth = bindFromOtherApp();
		auth.registerCallback(CLIENT, callback);
		auth.requireAuthenticate(CLIENT);
		await(answers, 1);

		SharePrefManager.setAccountName("zhangsan");
		SharePrefManager.setIsLogin(true);
		auth.requireAuthenticate(CLIENT);
		await(answers, 2);
		// One answer per request, in order: false with no name before login, then the name set
		// above.
		assertEquals("[false:null, true:zhangsan]", answers.toString());

		// the answers go out one after another: once a later client has its answer, the
		// unregistered one had its turn
		auth.unregisterCallback(CLIENT, callback);
		auth.requireAuthenticate(CLIENT);
		final List<String> later = new CopyOnWriteArrayList<String>();
		auth.registerCallback("com.dradador.pap.alarm", new IAuthServiceCallback.Stub() {
			@Override
			public void onAuthenticateResult(boolean authenticated, String username) {
				later.add(authenticated + ":" + username);
			}
		});
		auth.requireAuthenticate("com.dradador.pap.alarm");
		await(later, 1);
		// Still two: the request made after unregistering reached no callback.
		assertEquals(2, answers.size());
	}
}
