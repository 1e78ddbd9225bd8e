/*
 * A base for Robolectric tests against a StubServer. Before each test it empties the app's stored
 * preferences, starts a server and puts its address in the property named by
 * UrlUtil.SERVER_PROPERTY. After each test it clears that property and stops the server. The
 * static helpers let tests drive the main looper while answers arrive on other threads.
 */
package com.dradador.papnb;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.data.preference.SharePrefManager;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts stubs/server on 127.0.0.1 for each test and points the app's setting
 * at it.
 */
public abstract class ServerTestSupport {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Preferences are cleared first, so nothing a previous test stored carries into this one.
		clearPreferences();
		server = StubServer.start(0);
		System.setProperty(UrlUtil.SERVER_PROPERTY, server.address());
	}

	@After
	public void stopServer() {
		// The property is cleared before the server stops, so no later code picks up a stopped
		// server's address.
		System.clearProperty(UrlUtil.SERVER_PROPERTY);
		server.stop();
	}

	/**
	 * Empties the preference groups that SharePrefManager holds in static
	 * fields: they outlive the application of the test before.
	 */
	public static void clearPreferences() throws Exception {
		for (Field field : SharePrefManager.class.getDeclaredFields()) {
			// Only static SharedPreferences fields are touched. get(null) reads a static field,
			// and commit writes the clear before it returns.
			if (field.getType() == SharedPreferences.class && Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				((SharedPreferences) field.get(null)).edit().clear().commit();
			}
		}
	}

	/**
	 * Gives the answers under way time to come in, then collects the garbage
	 * before the main looper handles them: a handler held only weakly loses them.
	 */
	public static void collectAfterAnswers() throws Exception {
		Thread.sleep(500);
		System.gc();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		// Each pass idles the main looper to run what other threads posted, then sleeps 10 ms so
		// those threads can progress. The final idle runs anything posted after the condition came
		// true.
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
