/*
 * Drives MainUI and the screens it opens, with the traffic line fetched from the server field that
 * ServerTestSupport provides. The tests cover the home marquee and its reload throttle, the
 * desktop grid, the three DesktopUI category grids, the personal-centre rows that depend on login
 * state, and the back-key exit through AppExitDialog. Helpers build a fully set-up MainUI, switch
 * tabs by clicking a button and flushing fragment transactions, click a view and return the Intent
 * it started, and read MarqueeText's private mText by reflection. Tests that need to wait on
 * background answers poll a condition with idleUntil.
 */
package com.dradador.papnb.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.apps.ui.MapMainUI;
import com.dradador.papnb.module.apps.ui.PoliceWeiBoUI;
import com.dradador.papnb.module.base.ui.AppExitDialog;
import com.dradador.papnb.module.base.ui.FeedbackUI;
import com.dradador.papnb.module.matters.ui.MatterGuideUI;
import com.dradador.papnb.module.profile.ui.LoginUI;
import com.dradador.papnb.module.profile.ui.NoiceGuideUI;
import com.dradador.papnb.module.profile.ui.ProfileSettingUI;
import com.dradador.papnb.module.share.ui.QuickSharePage;
import com.dradador.papnb.module.subscribe.SubscribeActivity;
import com.dradador.papnb.module.sys.ui.DesktopUI;
import com.dradador.papnb.module.sys.ui.MainUI;
import com.dradador.papnb.module.sys.ui.WebViewUI;
import com.dradador.papnb.service.CheckUpgradeService;
import com.dradador.papnb.test.TestActivity;
import com.dradador.papnb.widget.MarqueeText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The main screen, its three tabs, the category grids and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dradador.papnb.module.sys.ui")
public class MainScreenTest extends ServerTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	private MainUI main() {
		return Robolectric.buildActivity(MainUI.class).setup().get();
	}

	/**
	 * Clicks the tab button and runs pending fragment transactions so the new fragment is attached
	 * at once. It then returns whatever fills realtabcontent; without the flush, the lookup could
	 * still return the previous tab.
	 */
	private Fragment tab(MainUI main, int button) {
		main.findViewById(button).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Returns null when the click starts no activity, which the logged-out feedback check relies
	 * on.
	 */
	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * mText is private, so it is read by reflection; null means no text has been set.
	 */
	private static String marquee(MarqueeText text) throws Exception {
		Field field = MarqueeText.class.getDeclaredField("mText");
		field.setAccessible(true);
		return (String) field.get(text);
	}

	@Test
	public void homeShowsTheTrafficLineReloadsAtMostEveryFiveMinutesAndItsTilesOpenTheirScreens() throws Exception {
		// Pins the shadow clock to wall time so the later jump of five minutes plus one
		// millisecond is measured from a known start.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		MainUI main = main();
		final MarqueeText line = (MarqueeText) main.findViewById(R.id.marqueeText);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return marquee(line) != null;
			}
		});
		assertEquals("机场路高架往市区方向车流缓慢，请绕行 08:15", marquee(line));

		Field field = MarqueeText.class.getDeclaredField("mText");
		field.setAccessible(true);
		// Clears the text so that any reload would show again as a non-null value.
		field.set(line, null);
		line.performClick();
		// A real sleep gives a background load time to post its result before the main looper is
		// drained. The null that follows then shows that nothing was fetched.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull("within five minutes a tap loads nothing", marquee(line));
		// Moves the clock 5 × 60 × 1000 + 1 = 300001 ms past the start, just beyond the
		// five-minute window, so this tap reloads.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 5 * 60 * 1000 + 1);
		line.performClick();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return marquee(line) != null;
			}
		});

		// The three category tiles open the same screen, told apart by its title extra, while ban
		// and map open their own activities.
		assertEquals(app.getString(R.string.i_will_serach), click(main, R.id.layout_cha).getStringExtra("title"));
		assertEquals(app.getString(R.string.i_will_see), click(main, R.id.layout_see).getStringExtra("title"));
		assertEquals(app.getString(R.string.i_will_ask), click(main, R.id.layout_ask).getStringExtra("title"));
		assertEquals(MatterGuideUI.class.getName(), click(main, R.id.layout_ban).getComponent().getClassName());
		assertEquals(MapMainUI.class.getName(), click(main, R.id.layout_map).getComponent().getClassName());
	}

	@Test
	public void anEmptyTrafficAnswerLeavesTheLineEmptyAndALineSetBeforeAttachScrollsOnce() throws Exception {
		// Counts the hits on the endpoint so the test knows the request has been answered.
		final int[] asked = { 0 };
		server.handle("/jk/Service/Traffic.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				asked[0]++;
				return StubServer.Response.ok("");
			}
		});
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		MainUI main = main();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return asked[0] > 0;
			}
		});
		// The empty answer is collected and the main looper drained so any update it posts has
		// run; the line must still be null.
		collectAfterAnswers();
		ShadowLooper.idleMainLooper();
		assertNull(marquee((MarqueeText) main.findViewById(R.id.marqueeText)));

		MarqueeText line = new MarqueeText(main, null);
		// The text and 720 are set before the view is attached. After one drained tick the x
		// coordinate is 720 − 2 = 718, so scrolling moved exactly one step.
		line.setText("text", 720);
		((ViewGroup) main.findViewById(android.R.id.content)).addView(line);
		ShadowLooper.idleMainLooper();
		Field x = MarqueeText.class.getDeclaredField("mCoordinateX");
		x.setAccessible(true);
		assertEquals("one tick, one step of 2 px", 718f, x.getFloat(line), 0f);
	}

	@Test
	public void aTrafficAnswerArrivingAfterTheScreenIsRecreatedIsDropped() throws Exception {
		final CountDownLatch answer = new CountDownLatch(1);
		server.handle("/jk/Service/Traffic.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) throws Exception {
				// Every answer is held until the latch opens, so the requests are answered only
				// after recreate has replaced the first instance. The 10-second bound keeps a
				// missed countDown from blocking the handler forever.
				answer.await(10, TimeUnit.SECONDS);
				return StubServer.Response.ok(Collections.singletonList(Collections.singletonMap("content", "line")));
			}
		});
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// get() after recreate returns the new instance, which is the one the test then watches.
		final MainUI main = Robolectric.buildActivity(MainUI.class).setup().recreate().get();
		answer.countDown();
		// Passes once the recreated screen shows the line, so an answer meant for the discarded
		// instance must not keep the current one from updating.
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return "line".equals(marquee((MarqueeText) main.findViewById(R.id.marqueeText)));
			}
		});
	}

	@Test
	public void theDesktopTilesAndTheCategoryGridsOpenTheirScreens() throws Exception {
		MainUI main = main();
		GridView grid = (GridView) tab(main, R.id.desktop).getView().findViewById(R.id.gridView);
		// There are 16 desktop tiles. The expected classes below are listed in grid order, and
		// only intents that open WebViewUI carry a url extra.
		assertEquals(16, grid.getAdapter().getCount());
		Class<?>[] opens = { WebViewUI.class, WebViewUI.class, PoliceWeiBoUI.class, MatterGuideUI.class,
				WebViewUI.class, WebViewUI.class, WebViewUI.class, WebViewUI.class, WebViewUI.class,
				SubscribeActivity.class, WebViewUI.class, WebViewUI.class, WebViewUI.class, WebViewUI.class,
				WebViewUI.class, WebViewUI.class };
		for (int i = 0; i < opens.length; i++) {
			// The view argument is null, and position and id are both i.
			grid.performItemClick(null, i, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), intent.getComponent().getClassName());
			assertEquals(opens[i] == WebViewUI.class, intent.getStringExtra("url") != null);
		}

		// Counts pair with titles by index: 16, 9 and 3 items for the i_will_serach, i_will_see
		// and i_will_ask grids.
		int[] counts = { 16, 9, 3 };
		int[] titles = { R.string.i_will_serach, R.string.i_will_see, R.string.i_will_ask };
		for (int i = 0; i < titles.length; i++) {
			DesktopUI grids = Robolectric.buildActivity(DesktopUI.class,
					new Intent(app, DesktopUI.class).putExtra("title", app.getString(titles[i]))).setup().get();
			assertEquals(counts[i], ((GridView) grids.findViewById(R.id.gridView)).getAdapter().getCount());
			assertEquals(app.getString(titles[i]),
					((TextView) grids.findViewById(R.id.titlebar_title)).getText().toString());
			if (titles[i] == R.string.i_will_ask) {
				((TextView) grids.findViewById(R.id.et_search)).setText(" 身份证 ");
				Intent search = click(grids, R.id.bu_search);
				assertEquals("file:///android_asset/keyword.html?keyword=身份证", search.getStringExtra("url"));
			}
		}
	}

	@Test
	public void thePersonalCentreRowsFollowTheLoginState() throws Exception {
		MainUI main = main();
		Fragment centre = tab(main, R.id.profile);
		TextView name = (TextView) centre.getView().findViewById(R.id.txt_login_id);
		assertEquals(app.getString(R.string.not_lonin), name.getText().toString());
		assertEquals(app.getString(R.string.app_curr_version, "1.0"),
				((TextView) centre.getView().findViewById(R.id.txt_curr_version)).getText().toString());
		assertEquals(LoginUI.class.getName(), click(main, R.id.view_profile).getComponent().getClassName());
		// When logged out, feedback starts nothing and a toast asks the user to log in instead.
		assertNull(click(main, R.id.view_feedback));
		assertEquals("请先登录后再反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(QuickSharePage.class.getName(), click(main, R.id.view_friend_recommend).getComponent().getClassName());
		Intent guide = click(main, R.id.view_guide);
		assertEquals(NoiceGuideUI.class.getName(), guide.getComponent().getClassName());
		assertEquals(TestActivity.class.getName(), click(main, R.id.test).getComponent().getClassName());
		// Empties the queue of started services so the next one read belongs to the tap below.
		while (shadowOf(app).getNextStartedService() != null) {
			// the main screen's own unforced check
		}
		main.findViewById(R.id.view_check_version).performClick();
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(CheckUpgradeService.ACTION_CHECK_APP_VERSION, check.getAction());
		// The tapped check asks for a toast, which the screen's own check does not.
		assertTrue(check.getBooleanExtra(CheckUpgradeService.EXTRA_SHOW_TOAST, false));

		// Started with the intent from the centre, the guide finishes on back. Started bare, as on
		// a first run, it ignores back.
		NoiceGuideUI fromCentre = Robolectric.buildActivity(NoiceGuideUI.class, guide).setup().get();
		fromCentre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("back returns to the personal centre", fromCentre.isFinishing());
		NoiceGuideUI firstRun = Robolectric.buildActivity(NoiceGuideUI.class).setup().get();
		firstRun.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(firstRun.isFinishing());

		// Login state lives in SharePrefManager, so a MainUI built after these calls shows the
		// alias and the logged-in targets.
		SharePrefManager.setAliasName("张三");
		SharePrefManager.setIsLogin(true);
		main = main();
		centre = tab(main, R.id.profile);
		assertEquals("张三", ((TextView) centre.getView().findViewById(R.id.txt_login_id)).getText().toString());
		assertEquals(ProfileSettingUI.class.getName(), click(main, R.id.view_profile).getComponent().getClassName());
		assertEquals(FeedbackUI.class.getName(), click(main, R.id.view_feedback).getComponent().getClassName());
		main.findViewById(R.id.btn_exit_app).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves the login in place.
		confirm.findViewById(R.id.btn_logout_cancel).performClick();
		assertFalse(confirm.isShowing());
		assertTrue(SharePrefManager.isLogin());
		main.findViewById(R.id.btn_exit_app).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
		assertFalse(SharePrefManager.isLogin());
		// Confirming logs out, starts a fresh MainUI and finishes the current one.
		assertEquals(MainUI.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void theBackKeyAsksBeforeTheAppCloses() {
		MainUI main = main();
		// Home is the checked tab when the screen starts.
		assertEquals(R.id.home, ((android.widget.RadioGroup) main.findViewById(R.id.rg_tabs)).getCheckedRadioButtonId());
		// Back does not close the app; it starts AppExitDialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent ask = shadowOf(main).getNextStartedActivity();
		assertEquals(AppExitDialog.class.getName(), ask.getComponent().getClassName());

		// Two dialogs are built from the same intent, one for each choice.
		AppExitDialog cancel = Robolectric.buildActivity(AppExitDialog.class, ask).setup().get();
		cancel.findViewById(R.id.btn_logout_cancel).performClick();
		assertTrue(cancel.isFinishing());
		assertFalse(main.isFinishing());

		AppExitDialog exit = Robolectric.buildActivity(AppExitDialog.class, ask).setup().get();
		exit.findViewById(R.id.btn_logout).performClick();
		assertTrue(main.isFinishing());
		assertTrue(exit.isFinishing());
		// Confirming finishes the main screen as well as the dialog, and starts a HOME-category
		// intent.
		assertTrue(shadowOf(exit).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
