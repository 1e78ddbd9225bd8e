/*
 * Helpers that drive the appointment screens in Robolectric and also talk to the inherited test
 * server directly. Screens are chained through next, which takes the intent the last screen
 * queued. Waits go through idleUntil on a condition. post lets a test set up server state, such as
 * an account or a booking, without the UI.
 */
package com.dradador.papnb.module.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dradador.papnb.ServerTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Typing, clicking and waiting, as a user of the appointment screens would. */
public abstract class SubscribeTestSupport extends ServerTestSupport {

	/** A valid resident ID number (born 1990-03-07) and two more. */
	public static final String ID1 = "110101199003071233", ID2 = "33020319850512001X", ID3 = "330204197801010028";

	/**
	 * Casts to EditText, so the id must name a text field.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types texts into the fields, pairwise. */
	public static void fill(Activity activity, int[] ids, String... texts) {
		// Runs over the ids: missing texts throw ArrayIndexOutOfBoundsException, and extra ones
		// are ignored.
		for (int i = 0; i < ids.length; i++) {
			type(activity, ids[i], texts[i]);
		}
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps one cell of a grid or row of a list. */
	public static void pick(Activity activity, int id, int position) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
		// The row view is made fresh with no view to reuse, and the position doubles as the row
		// id.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** Builds the activity the given one started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Taking the intent removes it from the queue; if nothing was started it is null and the
		// next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the looper until a toast containing the text is shown, and returns the toast. */
	public static String awaitToast(final String part) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String text = ShadowToast.getTextOfLatestToast();
				return text != null && text.contains(part);
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Form-POSTs the pairs to app/JGService/FILE on the stub server, as another client would. */
	public String post(String file, String... pairs) throws IOException {
		StringBuilder form = new StringBuilder();
		// Pairs alternate name and value; an odd count throws on the last name, and only the
		// values are URL-encoded.
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.address() + "/app/JGService/" + file).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		// The \A delimiter reads the whole body as one token; an error status has already thrown
		// at getInputStream above.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
