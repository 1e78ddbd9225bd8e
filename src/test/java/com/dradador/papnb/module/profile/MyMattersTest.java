/*
 * Tests the "my matters" screen and the matter detail screen against the stub server. The main
 * screen shows counts in its tab titles and a pager of lists. Each list pages ten matters at a
 * time through a footer, and a pull-down refreshes it. The helpers find a tab's list, count its
 * rows without header and footer, tap the footer and simulate a pull. Several tests replace
 * endpoints through answer or handlePrefix to feed empty, missing or failing data. Most tests log
 * in first, because the matter paths carry the login guid.
 */
package com.dradador.papnb.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.papnb.R;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.domain.MyMatter;
import com.dradador.papnb.module.profile.ui.HelpHtmlUI;
import com.dradador.papnb.module.profile.ui.MyMatterDetailUI;
import com.dradador.papnb.module.profile.ui.MyMattersUI;
import com.dradador.papnb.widget.listview.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyMattersTest extends AccountTestSupport {

	/**
	 * Works only once the fragment's view exists, so callers idle the main looper before asking
	 * for a tab.
	 */
	private static PullRefreshListView tab(MyMattersUI ui, int index) {
		ViewPager pager = (ViewPager) ui.findViewById(R.id.pager);
		Fragment tab = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
		return (PullRefreshListView) tab.getView().findViewById(R.id.data_list);
	}

	/** Rows in the list, without its header and footer. */
	private static int rows(ListView list) {
		// Before data arrives the list has no adapter, which counts as 0. With ten matters the
		// adapter holds 12 items, giving 10.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/**
	 * Polls with idleUntil, because rows arrive from the stub server after the request is
	 * answered.
	 */
	private static void awaitRows(final ListView list, final int count) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	/** Taps the list's footer ("load more"); returns its text view. */
	private static TextView clickFooter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last item; with 12 items it is position 11. Asking with no
		// convertView gives the view itself, whose click triggers loading.
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		footer.performClick();
		// The footer's first child is the label that callers watch for the load_all text.
		return (TextView) ((ViewGroup) footer).getChildAt(0);
	}

	private static void pull(ListView list) {
		// Down at y 0, moved to y 400 and lifted there, all with one timestamp: a 400-pixel drag
		// from the top, which the list takes as pull-to-refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void tabsShowCountsAndPageTheirMatters() throws Exception {
		loginAsTheUser();
		final MyMattersUI ui = Robolectric.buildActivity(MyMattersUI.class).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ui.findViewById(R.id.view_loading).getVisibility() == View.GONE;
			}
		});
		// The counts 12, 2, 3 and 1 come from the server's data for the logged-in user.
		assertEquals("待办[12]", text(ui, R.id.txt_matter_wait_solve));
		assertEquals("办理中[2]", text(ui, R.id.txt_matter_check_in));
		assertEquals("已办结[3]", text(ui, R.id.txt_matter_solved));
		assertEquals("已预约[1]", text(ui, R.id.txt_matter_reservation));

		// Lets the pager create its first fragments' views before tab() reads them.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		PullRefreshListView waiting = tab(ui, 0);
		// The first page holds 10 of the 12 waiting matters, and the footer loads the other 2.
		awaitRows(waiting, 10);
		clickFooter(waiting);
		awaitRows(waiting, 12);
		// A third tap finds nothing left. The footer then shows load_all and the row count stays
		// at 12.
		final TextView more = clickFooter(waiting);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return more.getText().toString().equals(ui.getString(R.string.load_all));
			}
		});
		assertEquals(12, rows(waiting));
		// Refreshing reloads only the first page, so the list drops back from 12 rows to 10.
		pull(waiting);
		awaitRows(waiting, 10);

		// relative2 is the second tab's header and moves the pager to index 1.
		ui.findViewById(R.id.relative2).performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		PullRefreshListView checkIn = tab(ui, 1);
		awaitRows(checkIn, 2);
		// Position 0 is the list header, so position 2 is the second matter.
		MyMatter second = (MyMatter) checkIn.getItemAtPosition(2);
		assertEquals("护照申领", second.getProjectCaseName());
		checkIn.performItemClick(null, 2, 0);
		// The item click only records the start request, so the detail screen is built from the
		// captured intent.
		Intent detail = shadowOf(ui).getNextStartedActivity();
		assertEquals(MyMatterDetailUI.class.getName(), detail.getComponent().getClassName());
		final MyMatterDetailUI detailUi = Robolectric.buildActivity(MyMatterDetailUI.class, detail).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detailUi, R.id.tv_matters_name).length() > 0;
			}
		});
		assertEquals("护照申领", text(detailUi, R.id.tv_matters_name));
	}

	@Test
	public void matterDetailShowsItsFieldsAndApprovalSteps() throws Exception {
		final MyMatterDetailUI ui = Robolectric.buildActivity(MyMatterDetailUI.class,
				new Intent().putExtra("guid", "matter-15")).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(ui, R.id.tv_status).length() > 0;
			}
		});
		// The fields are joined with "|" so one assertion shows which of them differs.
		assertEquals("身份证挂失|个人|NB20150015|2015-03-16|2015-04-16|张三|已办结",
				text(ui, R.id.tv_matters_name) + "|" + text(ui, R.id.tv_matters_unit) + "|" + text(ui, R.id.tv_number)
						+ "|" + text(ui, R.id.tv_send_time) + "|" + text(ui, R.id.tv_promise_time) + "|"
						+ text(ui, R.id.tv_contact_people) + "|" + text(ui, R.id.tv_status));
		ViewFlipper flipper = (ViewFlipper) ui.findViewById(R.id.viewFlipper);
		// Tapping the time node moves the flipper to child 1, the list of approval steps.
		ui.findViewById(R.id.view_time_node).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		ListView steps = (ListView) ui.findViewById(R.id.data_list);
		// This matter has two steps; the second is named 审核.
		assertEquals(2, steps.getAdapter().getCount());
		View step = steps.getAdapter().getView(1, null, steps);
		assertEquals("审核", ((TextView) step.findViewById(R.id.tv_node_name)).getText().toString());
		// Back returns from the steps to child 0 rather than leaving the screen.
		ui.findViewById(R.id.titlebar_back).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		final MyMatterDetailUI fresh = Robolectric.buildActivity(MyMatterDetailUI.class,
				new Intent().putExtra("guid", "matter-01")).setup().get();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(fresh, R.id.tv_status).length() > 0;
			}
		});
		// For matter-01 the time node is hidden, so its steps can't be opened.
		assertEquals(View.GONE, fresh.findViewById(R.id.view_time_node).getVisibility());

		final MyMatterDetailUI unknown = Robolectric.buildActivity(MyMatterDetailUI.class,
				new Intent().putExtra("guid", "matter-99")).setup().get();
		// Child 2 is the error page; an unknown guid shows the server's own error message there.
		final ViewFlipper error = (ViewFlipper) unknown.findViewById(R.id.viewFlipper);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return error.getDisplayedChild() == 2;
			}
		});
		assertEquals("未找到该事项", text(unknown, R.id.error_tips));
	}

	@Test
	public void helpPageShowsHelpHtml() {
		HelpHtmlUI ui = Robolectric.buildActivity(HelpHtmlUI.class).setup().get();
		assertEquals(ui.getString(R.string.setting_help), text(ui, R.id.titlebar_title));
		WebView page = (WebView) ui.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/AppList/Help.html"));
	}

	/** The server answers the path with this result data. */
	private void answer(String path, final Object resultData) {
		server.handle(path, new StubServer.Endpoint() {
			@Override
			public StubServer.Response handle(StubServer.Request request) {
				return StubServer.Response.ok(resultData);
			}
		});
	}

	@Test
	public void noCountsLeaveTheTitlesBare() throws Exception {
		loginAsTheUser();
		// Both an empty array and null counts must leave the titles bare.
		for (Object counts : new Object[] { new JSONArray(), null }) {
			// The counts path ends in the login guid, so this must run after loginAsTheUser.
			answer("/ServiceIndividualCenter/GetMyProjectCountByPage/" + SharePrefManager.getGuid(), counts);
			final MyMattersUI ui = Robolectric.buildActivity(MyMattersUI.class).setup().get();
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ui.findViewById(R.id.view_loading).getVisibility() == View.GONE;
				}
			});
			// With no counts the title has no bracketed number.
			assertEquals("待办", text(ui, R.id.txt_matter_wait_solve));
		}
	}

	@Test
	public void noMatterFoundShowsTheError() throws Exception {
		// An empty search result shows the local load_no_data text, unlike matter-99, where the
		// server's error message is shown.
		answer("/ServiceProject/ProjectSearch", new JSONArray());
		final MyMatterDetailUI ui = Robolectric.buildActivity(MyMatterDetailUI.class,
				new Intent().putExtra("guid", "matter-15")).setup().get();
		final ViewFlipper flipper = (ViewFlipper) ui.findViewById(R.id.viewFlipper);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return flipper.getDisplayedChild() == 2;
			}
		});
		assertEquals(ui.getString(R.string.load_no_data), text(ui, R.id.error_tips));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		loginAsTheUser();
		// two pages of ten matters; the first request for page 2 fails
		server.handlePrefix("/ServiceIndividualCenter/", new StubServer.Endpoint() {
			// Kept by this one endpoint instance, so only the first request for page 2 fails.
			private boolean failed;

			@Override
			public StubServer.Response handle(StubServer.Request request) {
				// The page number is the third segment after the prefix; a path with fewer
				// segments is taken as page 0.
				String[] tail = request.tail("/ServiceIndividualCenter/");
				int page = tail.length > 2 ? Integer.parseInt(tail[2]) : 0;
				if (page == 2 && !failed) {
					failed = true;
					return StubServer.Response.status(500, "down");
				}
				// Only pages 1 and 2 have data. Any other page, including the counts request, gets
				// the "no more" answer.
				if (page < 1 || page > 2) {
					return StubServer.Response.fullLoad("没有更多事项了");
				}
				JSONArray rows = new JSONArray();
				for (int i = 0; i < 10; i++) {
					JSONObject row = new JSONObject();
					// Names each row "page-index", so row 0 of page 2 is "2-0".
					row.put("projectCaseName", page + "-" + i);
					rows.add(row);
				}
				return StubServer.Response.ok(rows);
			}
		});
		MyMattersUI ui = Robolectric.buildActivity(MyMattersUI.class).setup().get();
		// relative3 moves the pager to the third tab, index 2.
		ui.findViewById(R.id.relative3).performClick();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		PullRefreshListView solved = tab(ui, 2);
		awaitRows(solved, 10);
		// The failed page-2 request answers with a toast; the wait ends once a new toast has been
		// shown.
		final int toasts = ShadowToast.shownToastCount();
		clickFooter(solved);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		// The second tap asks for page 2 again; the failure already happened, so this request
		// succeeds.
		clickFooter(solved);
		awaitRows(solved, 20);
		// Header at 0, page 1 at positions 1 to 10, so position 11 holds the first row of page 2,
		// "2-0".
		assertEquals("2-0", ((MyMatter) solved.getItemAtPosition(11)).getProjectCaseName());
	}

	@Test
	public void aRecreatedScreenLoadsTheTabsItShows() throws Exception {
		loginAsTheUser();
		// The controller is kept so the same activity can be recreated later.
		ActivityController<MyMattersUI> controller = Robolectric.buildActivity(MyMattersUI.class).setup();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		awaitRows(tab(controller.get(), 0), 10);
		// After recreation the restored tab must load its rows again and not stay empty.
		MyMattersUI ui = controller.recreate().get();
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		awaitRows(tab(ui, 0), 10);
	}
}
