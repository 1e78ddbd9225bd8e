/*
 * Opens the quick-alarm and mobile-work screens by explicit intent and checks the title each one
 * shows.
 */
package com.dradador.papnb.module.apps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dradador.papnb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickAlarmUITest {

	private static String open(Class<? extends Activity> screen) {
		// The manifest must resolve the explicit intent first, so a screen that is not declared
		// fails here rather than only when Robolectric builds it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		return ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString();
	}

	@Test
	public void quickAlarmAndMoveWorkOpenWithTheirTitles() {
		assertEquals("快速报警", open(QuickAlarmUI.class));
		assertEquals("移动办公", open(MoveWorkUI.class));
	}
}
