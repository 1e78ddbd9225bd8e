/*
 * Drives the matter guide screen against the stub server. Categories load into a horizontal strip
 * and guides load into a list; category taps, the search box and the all button filter the guides,
 * and a reload view appears when a stage fails. open sets the activity, list and strip fields that
 * every helper reads, so each test calls it first. Waits go through await, which tries idleUntil
 * up to three times, and each wait checks the row count together with which of the content,
 * loading and reload views are visible. The server is chosen through the UrlUtil server property,
 * which the failure test switches between a broken stub and the shared one.
 */
package com.dradador.papnb.module.matters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.module.matters.bean.MatterGuide;
import com.dradador.papnb.module.matters.bean.PoliceCategory;
import com.dradador.papnb.module.matters.ui.MatterGuideDetailUI;
import com.dradador.papnb.module.matters.ui.MatterGuideUI;
import com.dradador.papnb.module.subscribe.SubscribeActivity;
import com.dradador.papnb.module.sys.ui.WebViewUI;
import com.dradador.papnb.widget.horizontallistview.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MatterGuideUITest extends ServerTestSupport {

	/**
	 * Set by open and read by every helper, so none of them works before open.
	 */
	private MatterGuideUI activity;
	private ListView list;
	private HorizontalListView strip;

	private void open() {
		activity = Robolectric.buildActivity(MatterGuideUI.class).setup().get();
		list = (ListView) activity.findViewById(R.id.data_list);
		strip = (HorizontalListView) activity.findViewById(R.id.horizontalScroolView);
	}

	/** idleUntil, with room for the first answer of a run, which loads the http and json code. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Three rounds of idleUntil in all. The first two AssertionErrors are swallowed, and only
		// the third is thrown.
		for (int i = 0;; i++) {
			try {
				idleUntil(condition);
				return;
			} catch (AssertionError e) {
				if (i == 2) {
					throw e;
				}
			}
		}
	}

	private void waitForRows(final int count) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Content visible and loading hidden means the request has finished, so the count
				// is not read from a list that is still being replaced.
				return list.getAdapter().getCount() == count && shown(R.id.layout_content) && !shown(R.id.view_loading);
			}
		});
	}

	private void waitForReload() throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reload showing with loading hidden marks a failed stage that has finished
				// failing.
				return shown(R.id.view_reload) && !shown(R.id.view_loading);
			}
		});
	}

	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Each event takes its own uptime as both down time and event time, with no pressure or meta
	 * state.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Taps the category's cell in the strip, dragging the strip first when the cell is off it. */
	private void tapCategory(String name) {
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			if (((PoliceCategory) strip.getAdapter().getItem(i)).getName().equals(name)) {
				View cell = strip.getChildAt(i);
				// A cell whose right edge lies past the strip's width is off screen. The drag
				// starts at x = width - 1 and ends at 2 × width - 1 - right; with width 400 and
				// right 520 it runs from 399 to 279, pulling the strip 120 to the left.
				if (cell.getRight() > strip.getWidth()) {
					touch(strip, MotionEvent.ACTION_DOWN, strip.getWidth() - 1, 5);
					touch(strip, MotionEvent.ACTION_MOVE, strip.getWidth() - 1 - cell.getRight() + strip.getWidth(), 5);
					touch(strip, MotionEvent.ACTION_UP, strip.getWidth() - 1 - cell.getRight() + strip.getWidth(), 5);
				}
				// The tap lands at the cell's horizontal centre, 5 px below the strip's top.
				float x = (cell.getLeft() + cell.getRight()) / 2f;
				touch(strip, MotionEvent.ACTION_DOWN, x, 5);
				touch(strip, MotionEvent.ACTION_UP, x, 5);
				return;
			}
		}
		throw new AssertionError("no category " + name);
	}

	private boolean categoryShownSelected(int index) {
		// A category counts as selected when its name view is in the selected state.
		return strip.getChildAt(index).findViewById(R.id.txt_category_name).isSelected();
	}

	private void search(String name) {
		((EditText) activity.findViewById(R.id.et_search)).setText(name);
		activity.findViewById(R.id.img_search).performClick();
	}

	private void tapGuide(String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((MatterGuide) adapter.getItem(i)).getCasename().equals(name)) {
				// The list only has child views for visible rows, so the child index is the
				// adapter position less the first visible position.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				return;
			}
		}
		throw new AssertionError("no guide " + name);
	}

	private String rows() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((MatterGuide) list.getAdapter().getItem(i)).getCasename()).append(' ');
		}
		// Names are joined with single spaces and the trailing space is trimmed, to compare with
		// one string.
		return names.toString().trim();
	}

	@Test
	public void loadsCategoriesThenGuidesAndFiltersThem() throws Exception {
		open();
		// With no filter the screen shows 11 guides, and the strip shows six categories, 户政 first.
		waitForRows(11);
		assertEquals(6, strip.getChildCount());
		assertEquals("户政", ((TextView) strip.getChildAt(0).findViewById(R.id.txt_category_name)).getText().toString());

		tapCategory("户政");
		// Tapping 户政 selects it and narrows the list to 3 guides. Tapping it again, after the
		// pause, clears the filter back to 11.
		waitForRows(3);
		assertTrue(categoryShownSelected(0));
		SystemClock.sleep(100); // a quick second tap is a tap of its own, not half of a double tap
		tapCategory("户政");
		waitForRows(11);
		tapCategory("户政");
		waitForRows(3);
		tapCategory("出入境");
		waitForRows(5);

		search("申领");
		// The search returns these four names in this order.
		waitForRows(4);
		assertEquals("居民身份证申领 临时身份证申领 往来港澳通行证申领 普通护照申领", rows());

		tapCategory("户政");
		// Tapping a category after the search narrows the four hits to two.
		waitForRows(2);
		assertEquals("往来港澳通行证申领 普通护照申领", rows());

		activity.findViewById(R.id.txt_all).performClick();
		// The all button drops the category filter and brings back the four search hits.
		waitForRows(4);
		assertTrue(!categoryShownSelected(2));

		tapCategory("消防");
		// 消防 has no guides. The screen shows a 暂无数据 toast and the reload view, and hides the
		// content.
		waitForReload();
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertTrue(!shown(R.id.layout_content));
	}

	@Test
	public void reloadRetriesTheStageThatFailed() throws Exception {
		StubServer broken = StubServer.start(0);
		try {
			// The broken stub answers every request on the case path with status 500.
			broken.handle("/app/Service/BSZNCaseJson.ashx", new StubServer.Endpoint() {
				@Override
				public StubServer.Response handle(StubServer.Request request) {
					return StubServer.Response.status(500, "down");
				}
			});
			// With the broken server the category load fails, so the strip stays empty and reload
			// shows.
			System.setProperty(UrlUtil.SERVER_PROPERTY, broken.address());
			open();
			waitForReload();
			assertEquals(0, strip.getAdapter().getCount());

			System.setProperty(UrlUtil.SERVER_PROPERTY, server.address());
			activity.findViewById(R.id.view_reload).performClick();
			// Reloading against the good server runs both stages, giving 11 guides and 6
			// categories.
			waitForRows(11);
			assertEquals(6, strip.getAdapter().getCount());

			System.setProperty(UrlUtil.SERVER_PROPERTY, broken.address());
			// This time only the guide request for 交警 fails, while the categories are already
			// loaded.
			tapCategory("交警");
			waitForReload();
			assertTrue(!shown(R.id.layout_content));

			System.setProperty(UrlUtil.SERVER_PROPERTY, server.address());
			activity.findViewById(R.id.view_reload).performClick();
			waitForRows(1);
			assertEquals("机动车驾驶证换领", rows());
			// the guides were asked again; the categories, with their selection, were kept
			assertTrue(categoryShownSelected(3));
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the broken stub running.
			broken.stop();
		}
	}

	@Test
	public void aTapOpensTheBookingTheVideoPageOrTheGuide() throws Exception {
		open();
		waitForRows(11);

		// The three names lead to three screens: the booking activity, a web page and the guide
		// detail.
		tapGuide("监管会见预约");
		assertEquals(SubscribeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tapGuide("监管视频会见申请");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewUI.class.getName(), page.getComponent().getClassName());
		assertEquals("监管视频会见申请", page.getStringExtra("title"));
		WebViewUI web = Robolectric.buildActivity(WebViewUI.class, page).setup().get();
		// The web page is a bundled asset, and its text is checked to carry the same title.
		assertEquals("file:///android_asset/jgzd.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		InputStream html = web.getAssets().open("jgzd.html");
		// The \A delimiter matches only the start of input, so next() returns the whole stream.
		assertTrue(new Scanner(html, "UTF-8").useDelimiter("\\A").next().contains("监管视频会见申请"));
		html.close();

		tapGuide("户口迁入登记");
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MatterGuideDetailUI.class.getName(), detail.getComponent().getClassName());
		final MatterGuideDetailUI guide = Robolectric.buildActivity(MatterGuideDetailUI.class, detail).setup().get();
		// The detail fetches its content after it starts, so the test waits until the content text
		// is non-empty.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) guide.findViewById(R.id.txt_guide_content)).getText().length() > 0;
			}
		});
		assertEquals("户口迁入登记", ((TextView) guide.findViewById(R.id.txt_guide_name)).getText().toString());
		assertTrue(((TextView) guide.findViewById(R.id.txt_guide_content)).getText().toString().contains("居民户口簿"));

		// The same intent with an unknown caseGuid must give the 没有该办事指南 toast and leave the name
		// blank.
		detail.putExtra("caseGuid", "no-such-guide");
		final MatterGuideDetailUI unknown = Robolectric.buildActivity(MatterGuideDetailUI.class, detail).setup().get();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有该办事指南".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("", ((TextView) unknown.findViewById(R.id.txt_guide_name)).getText().toString());
	}

	private void waitForAnswers(final List<String> asked, final int count) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return asked.size() == count && !shown(R.id.view_loading);
			}
		});
	}

	@Test
	public void theSearchTextAndTheCategoryReachTheServerAsGiven() throws Exception {
		// Copy-on-write lets the endpoint append while the test's wait reads the size, whatever
		// thread the stub answers on.
		final List<String> asked = new CopyOnWriteArrayList<String>();
		server.handle("/app/Service/BSZNCaseJson.ashx", new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				// A type of 0 is the category request and is not recorded. Every other request is
				// a guide query, recorded as casename|casetype.
				if ("0".equals(request.param("type"))) {
					return StubServer.Response.ok(JSON.parseArray("[{\"name\":\"户政\"}]"));
				}
				asked.add(request.param("casename") + "|" + request.param("casetype"));
				// The guide name carries a space, & and #, so any change in transit would show.
				return StubServer.Response.ok(JSON.parseArray("[{\"caseGuid\":\"g1\",\"casename\":\"户口 & 身份证 #1\"}]"));
			}
		});
		open();
		waitForRows(1);
		tapCategory("户政");
		// Two guide queries so far: the initial load and the category tap.
		waitForAnswers(asked, 2);
		search("户口 & 身份证 #1");
		waitForAnswers(asked, 3);
		// The third query carries the search text exactly as typed, along with the category kept
		// from the tap.
		assertEquals("户口 & 身份证 #1|户政", asked.get(2));
	}
}
