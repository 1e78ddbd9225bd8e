/*
 * Starts PapBackgroundService and connects to port 65530 on the local host until the service
 * accepts, then reads the whole reply until the socket closes. The reply must begin with an HTTP
 * 200 status line, and the service must then have started StartUI in this app's package. Both
 * waits share one ten-second deadline.
 */
package com.dradador.papnb.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dradador.papnb.module.base.ui.StartUI;
import com.dradador.papnb.service.PapBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class WakeUpPortTest {

	@Test
	public void theBackgroundServiceOpensThePortAndAConnectionBringsTheAppUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(PapBackgroundService.class).create().startCommand(0, 1);
		String answer = null;
		long deadline = System.currentTimeMillis() + 10000;
		// A ConnectException means the port is not open yet, so the loop retries every 50 ms until
		// the deadline.
		while (answer == null && System.currentTimeMillis() < deadline) {
			try {
				Socket socket = new Socket(InetAddress.getLocalHost(), 65530);
				InputStream in = socket.getInputStream();
				answer = new String(readAll(in), "UTF-8");
				socket.close();
			} catch (java.net.ConnectException e) {
				Thread.sleep(50);
			}
		}
		assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"));
		Intent started = null;
		// The activity start can come after the answer, so it is polled within what remains of the
		// same deadline.
		while (started == null && System.currentTimeMillis() < deadline) {
			started = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertEquals(StartUI.class.getName(), started.getComponent().getClassName());
		assertEquals(app.getPackageName(), started.getComponent().getPackageName());
	}

	/**
	 * Reads to end of stream, so it returns only after the service closes the connection.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}
}
