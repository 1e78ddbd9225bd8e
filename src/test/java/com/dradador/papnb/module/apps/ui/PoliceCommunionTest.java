/*
 * Checks the interview list and its detail screen against the stub server from ServerTestSupport.
 * Both screens use a PullRefreshListView: its header view wraps the data adapter, and a trailing
 * "load more" footer fetches the next page when clicked. The helpers count only the data rows,
 * click that footer and wait on the main looper until rows arrive or the footer shows the end. A
 * second case points the server property at a stub that always answers 500, then checks that the
 * page which failed is fetched again once the real server is back.
 */
package com.dradador.papnb.module.apps.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.ServerTestSupport;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.widget.listview.PullRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PoliceCommunionTest extends ServerTestSupport {

	/**
	 * The list's own adapter adds the header and footer views, so counts come from the wrapped
	 * data adapter.
	 */
	private static ListAdapter rows(PullRefreshListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void awaitRows(final PullRefreshListView list, final int count) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).getCount() == count;
			}
		});
	}

	/** Taps "load more" and waits for more rows or the end of the list. */
	private static void more(final PullRefreshListView list) throws Exception {
		// The row count before the click is kept, so that either new rows or the end text ends the
		// wait. Without the end text the last call would wait forever.
		final int before = rows(list).getCount();
		footer(list).performClick();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).getCount() != before || footerText(list).equals("已全部加载");
			}
		});
	}

	/** The list's own "load more" footer, the first after the rows. */
	private static View footer(PullRefreshListView list) {
		// The footer sits right after the header views and the data rows. With one header and 10
		// rows it is at position 11.
		return list.getAdapter().getView(list.getHeaderViewsCount() + rows(list).getCount(), null, list);
	}

	private static String footerText(PullRefreshListView list) {
		return ((TextView) ((ViewGroup) footer(list)).getChildAt(0)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void interviewsPageUntilTheEndAndARowOpensItsRecords() throws Exception {
		Activity list = Robolectric.buildActivity(PoliceCommunionUI.class).setup().get();
		PullRefreshListView interviews = (PullRefreshListView) list.findViewById(R.id.listview);
		awaitRows(interviews, 10);
		assertEquals(View.GONE, list.findViewById(R.id.view_loading).getVisibility());
		// The first page holds 10 interviews, and the second brings the other 3. A third load adds
		// nothing, turns the footer to the end text and shows a toast.
		more(interviews);
		assertEquals(13, rows(interviews).getCount());
		more(interviews);
		assertEquals(13, rows(interviews).getCount());
		assertEquals("已全部加载", footerText(interviews));
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		// Position 1 in the full adapter is the first interview, since the header is at 0.
		View first = interviews.getAdapter().getView(1, null, interviews);
		assertEquals("民警进社区：防范电信网络诈骗", text(first, R.id.txt_inviewname));
		interviews.performItemClick(first, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(PoliceCommunionDetailUI.class.getName(), open.getComponent().getClassName());

		Activity detail = Robolectric.buildActivity(PoliceCommunionDetailUI.class, open).setup().get();
		View page = detail.getWindow().getDecorView();
		assertEquals("民警进社区：防范电信网络诈骗", text(page, R.id.txt_inviewname));
		assertEquals("2014-12-28", text(page, R.id.txt_inviewdate));
		assertEquals("社区民警 王建国", text(page, R.id.txt_guest));
		assertEquals("在线访谈，网友可提问互动", text(page, R.id.txt_remarkexplain));
		PullRefreshListView records = (PullRefreshListView) detail.findViewById(R.id.data_list);
		// The records page the same way: 10, then 12 with the footer still offering more, and only
		// the next load reports the end.
		awaitRows(records, 10);
		more(records);
		assertEquals(12, rows(records).getCount());
		assertEquals("加载更多...", footerText(records));
		View answer = rows(records).getView(1, null, records);
		assertEquals("王建国", text(answer, R.id.txt_record_people));
		assertEquals("嘉宾：立即挂断，并拨打110核实。", text(answer, R.id.txt_record_content));
		more(records);
		assertEquals("已全部加载", footerText(records));
	}

	@Test
	public void aFailedLoadMoreIsAskedAgain() throws Exception {
		Activity detail = Robolectric.buildActivity(PoliceCommunionDetailUI.class,
				new Intent().putExtra("ID", "101")).setup().get();
		PullRefreshListView records = (PullRefreshListView) detail.findViewById(R.id.data_list);
		awaitRows(records, 10);
		// Port 0 lets the stub pick a free port. Its only record endpoint answers 500 to every
		// request.
		StubServer broken = StubServer.start(0);
		try {
			broken.handle("/e/extend/service/record.php", new StubServer.Endpoint() {
				@Override
				public StubServer.Response handle(StubServer.Request request) {
					return StubServer.Response.status(500, "down");
				}
			});
			System.setProperty(UrlUtil.SERVER_PROPERTY, broken.address());
			// The toast that reports the failed load is the signal that the request was made and
			// has failed.
			final int toasts = ShadowToast.shownToastCount();
			footer(records).performClick();
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.shownToastCount() > toasts;
				}
			});
		} finally {
			// The stub is stopped even if the wait fails, so its port is not left open for later
			// cases.
			broken.stop();
		}
		System.setProperty(UrlUtil.SERVER_PROPERTY, server.address());
		// With the real server back, the same load brings 12 rows. The failed page was not counted
		// as loaded.
		more(records);
		assertEquals(12, rows(records).getCount());
	}
}
