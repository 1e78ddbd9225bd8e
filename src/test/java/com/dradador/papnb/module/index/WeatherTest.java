/*
 * Drives the weather card fragment and the weather report fragment, each inside a bare activity,
 * against the stub server of ServerTestSupport. The tests wait for text views to reach expected
 * strings. show attaches a fragment and keeps its root view in the shared view field, which
 * textView, waitFor and swipe all read, so show must run first in every test. To check that
 * refreshes are limited, a test blanks a text view, fires a tap or swipe, lets any unwanted answer
 * land with settle, and then asserts that the view is still blank.
 */
package com.dradador.papnb.module.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.module.index.ui.WeatherFragment;
import com.dradador.papnb.module.index.ui.WeatherReportFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dradador.papnb.module.index.ui")
public class WeatherTest extends ServerTestSupport {

	/**
	 * Root view of the fragment shown last. Every lookup helper reads it, so it is only valid
	 * after show.
	 */
	private View view;

	/** The cards read the test's clock (their package is instrumented), set to now. */
	@Before
	public void setClock() {
		// Seeding the test clock with wall time keeps the cards' dates in step with the Calendar
		// and SimpleDateFormat values that the assertions compute from the JVM clock.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private void show(Fragment fragment) {
		// setup() brings the activity up to resumed, so an added fragment gets its view as soon as
		// the transaction runs.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit only schedules the transaction. Idling the main looper runs it, so getView
		// returns the created view and not null.
		shadowOf(Looper.getMainLooper()).idle();
		view = fragment.getView();
	}

	private TextView textView(int id) {
		return (TextView) view.findViewById(id);
	}

	/**
	 * Polls through idleUntil until the view's text equals the expected string exactly, so an
	 * extra space or a partial text keeps it waiting.
	 */
	private void waitFor(final int id, final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return textView(id).getText().toString().equals(text);
			}
		});
	}

	/** Gives an answer that is not awaited time to come in. */
	private static void settle() throws Exception {
		// Fifty rounds of idling plus a 10 ms sleep give a background request about half a second
		// to post a result that the test expects not to arrive.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void weatherCardShowsTodayAndRefreshesOnATapAtMostEveryFiveMinutes() throws Exception {
		show(new WeatherFragment());
		collectAfterAnswers();
		waitFor(R.id.txt_weather, "宁波 多云 12℃~18℃");
		ImageView icon = (ImageView) view.findViewById(R.id.img_weather);
		// A Drawable has no useful equality, so the icon is identified by the drawable resource
		// its background was created from.
		assertEquals(R.drawable.weather_duoyun, shadowOf(icon.getBackground()).getCreatedFromResId());
		assertEquals(new SimpleDateFormat("MM/dd").format(System.currentTimeMillis()),
				textView(R.id.txt_day).getText().toString());
		String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// Sunday-first array; a Wednesday, 4, picks index 3.
		assertEquals(weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
				textView(R.id.txt_weekday).getText().toString());

		// Blanking the text makes a refresh visible, because only a new answer can write the
		// string back.
		textView(R.id.txt_weather).setText("");
		// Four minutes is inside the five-minute window, so the tap that follows must not ask the
		// server again.
		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		view.performClick();
		settle();
		assertEquals("", textView(R.id.txt_weather).getText().toString());
		// Another 61 seconds brings the total to 5 minutes 1 second after the load, past the
		// window, so this tap refreshes.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		view.performClick();
		waitFor(R.id.txt_weather, "宁波 多云 12℃~18℃");
	}

	@Test
	public void theFirstWordThatMatchesPicksTheIcon() throws Exception {
		// Each word pairs with the icon at the same index. 晴转多云 also contains 多云 but expects
		// qing_59, which checks that the first word that matches wins.
		String[] words = { "晴转多云", "雷阵雨", "雨夹雪", "小雪", "中雨", "大雾", "阴" };
		int[] icons = { R.drawable.qing_59, R.drawable.leizhenyu_59, R.drawable.yujiaxue_59, R.drawable.xue_59,
				R.drawable.yu_59, R.drawable.wu_59, R.drawable.yin_59 };
		for (int i = 0; i < words.length; i++) {
			final String word = words[i];
			// Each round replaces the weather endpoint with one that answers only ktk and status1,
			// both set to the word, so the card's text is expected to be just the word.
			server.handle("/app/Service/Weather.ashx", new StubServer.Endpoint() {
				@Override
				public StubServer.Response handle(StubServer.Request request) {
					JSONObject today = new JSONObject();
					today.put("ktk", word);
					today.put("status1", word);
					return StubServer.Response.ok(today);
				}
			});
			// A new fragment loads on creation, so no tap and no clock step are needed between
			// rounds.
			show(new WeatherFragment());
			waitFor(R.id.txt_weather, word);
			// Passing the word as the message makes a failure name the weather word whose icon was
			// wrong.
			assertEquals(word, icons[i], shadowOf(((ImageView) view.findViewById(R.id.img_weather)).getBackground())
					.getCreatedFromResId());
		}
	}

	@Test
	public void reportShowsConditionsAndRangeAndRefreshesOnASwipeDown() throws Exception {
		show(new WeatherReportFragment());
		collectAfterAnswers();
		// The range is awaited first. Temperature gets its own wait because it is set separately.
		waitFor(R.id.temperature_range, "12℃ ~ 18℃");
		waitFor(R.id.temperature, "15");
		assertEquals("多云", textView(R.id.weather).getText().toString());
		assertEquals("东北风 3级", textView(R.id.cloud).getText().toString());
		// Only the HH:mm shape is checked, since the update time depends on when the answer
		// arrived.
		assertEquals(true, textView(R.id.update_time).getText().toString().matches("更新于 \\d\\d:\\d\\d"));
		Calendar c = Calendar.getInstance();
		String[] weekdays = { "日", "一", "二", "三", "四", "五", "六" };
		// Calendar months are zero-based, hence the +1: March is 2 and prints as 3月.
		assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH)
				+ "日 星期" + weekdays[c.get(Calendar.DAY_OF_WEEK) - 1], textView(R.id.date).getText().toString());

		textView(R.id.temperature).setText("");
		// A drag from y 10 down to 200 is the refresh gesture. Made right after the load, it must
		// be ignored.
		swipe(10, 200);
		settle();
		assertEquals("", textView(R.id.temperature).getText().toString());
		// 301 seconds is just past five minutes, so the window is open again.
		ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
		// An upward drag, from 200 to 10, must not refresh even while the window is open.
		swipe(200, 10);
		settle();
		assertEquals("", textView(R.id.temperature).getText().toString());
		swipe(10, 200);
		waitFor(R.id.temperature, "15");
	}

	/**
	 * Sends down, move and up at x 50, with event times 20 ms apart: one drag from fromY to toY. A
	 * toY larger than fromY pulls downward.
	 */
	private void swipe(float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
