/*
 * Drives the real start path under Robolectric. It resolves the single launcher activity from the
 * manifest and starts it. It checks that this splash starts the background service and finishes
 * once the main looper has idled, then builds the activity the splash started. show builds each
 * screen and prints the visible texts that collect gathers. The test launches twice, because the
 * first-login flag in shared preferences decides whether the guide or the main screen follows the
 * splash.
 */
package com.dradador.papnb.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.ui.NoiceGuideUI;
import com.dradador.papnb.module.sys.ui.MainUI;
import com.dradador.papnb.service.PapBackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the app the way Android does: the launcher activity the manifest
 * names, against stubs/server, through the splash to the main screen,
 * printing what each screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends ServerTestSupport {

	/** The launcher activity, started as the home screen starts it, through the splash. */
	private Activity launch() throws Exception {
		// Restricting the query to this package keeps launcher activities of other registered
		// packages out, so the size check only sees this app's manifest.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Exactly one launcher activity is required; with more, the screen started here would be
		// ambiguous.
		assertEquals(1, found.size());
		main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		// Draining the started-service queue first means the service read from the splash below is
		// the one the splash started, not a stale entry.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// services the run before started
		}
		Activity splash = show(main);
		assertEquals(PapBackgroundService.class.getName(),
				shadowOf(splash).getNextStartedService().getComponent().getClassName());
		// Two seconds of main-looper time let the splash's delayed work run, after which it must
		// be finishing and have queued the next activity.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return show(shadowOf(splash).getNextStartedActivity());
	}

	/** Builds the activity the intent names, shows it and prints its texts. */
	private Activity show(Intent intent) throws Exception {
		// The intent carries only a class name, so the class is loaded by name and narrowed to
		// Activity; a non-activity name fails here with ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs work posted during setup so texts set after creation are included in the printout.
		ShadowLooper.idleMainLooper();
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("[" + type.getSimpleName() + "]" + texts);
		return activity;
	}

	/**
	 * Walks the tree depth first, appending each non-empty TextView text after a separator. A view
	 * that is not VISIBLE is skipped together with all its children, so hidden pages add nothing.
	 * Buttons extend TextView and are printed too.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void theFirstRunGoesThroughTheGuideAndLaterRunsStraightToTheMainScreen() throws Exception {
		Activity guide = launch();
		assertEquals(NoiceGuideUI.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp);
		// The guide has five pages, and the start button is used on the last one, index 4.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		guide.findViewById(R.id.btn_start).performClick();
		assertTrue(guide.isFinishing());
		// Pressing start must clear the first-login flag; that is what sends the second launch
		// below straight to MainUI.
		assertTrue(!SharePrefManager.isFirstLogin());
		Activity main = show(shadowOf(guide).getNextStartedActivity());
		assertEquals(MainUI.class, main.getClass());

		assertEquals(MainUI.class, launch().getClass());
	}
}
