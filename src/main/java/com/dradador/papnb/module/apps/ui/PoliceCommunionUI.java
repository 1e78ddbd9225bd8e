/*
 * Shows a paged list of Inview entries from a remote service and opens PoliceCommunionDetailUI for
 * a tapped entry, passing its fields as intent extras. initData creates the shared row list and
 * adapter, setupView binds them to the list and sets the pull and click listeners, and then page
 * zero is requested. loadData is the one path for data: pull-to-refresh asks for page zero, pull
 * for more asks for the page after mPageIndex, and the success handler updates mPageIndex and the
 * rows. The handle of the last request is kept so that onDestroy can cancel it.
 */
package com.dradador.papnb.module.apps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.module.apps.adapter.CommunionListViewAdapter;
import com.dradador.papnb.module.apps.bean.Inview;
import com.dradador.papnb.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PoliceCommunionUI extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_communion_layout);

        initData();
        setupView();
        loadData(PAGE_FIRST);
    }

    private CommunionListViewAdapter mListViewAdapter;
    private ArrayList<Inview> mDataSource;
    /**
     * Index of the last page that arrived, starting at zero.
     */
    private int mPageIndex = PAGE_FIRST;
    private PullRefreshListView mListView;
    /**
     * Holds the handle of the most recent request only; once a new request starts, an earlier one
     * still running is no longer tracked.
     */
    private RequestHandle mReqHandler;

    private static final int PAGE_FIRST = 0;
    /**
     * Full-screen loading view, shown in setupView and hidden when any request finishes.
     */
    private View loadingView;

    private void initData() {
        mDataSource = new ArrayList<Inview>();
        mListViewAdapter = new CommunionListViewAdapter(this, mDataSource);
    }

    private void setupView() {
        loadingView = findViewById(R.id.view_loading);
        // Visible before the first request. Each onFinish hides it and nothing shows it again, so
        // later loads rely on the list's own indicators.
        loadingView.setVisibility(View.VISIBLE);
        mListView = (PullRefreshListView) findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setAdapter(mListViewAdapter);
        mListView.setPullListener(new PullRefreshListView.PullListener() {

            @Override
            public void onRefresh() {
                // Refresh resets the counter at once, so a pull for more made right after asks for
                // page one even before the refresh returns.
                mPageIndex = PAGE_FIRST;
                loadData(mPageIndex);
            }

            @Override
            public void onMore() {
                // Pages are zero-based with 10 rows each; page 3 returns rows 30 to 39. The counter
                // moves on only when the page arrives, so a failed page is asked again.
                loadData(mPageIndex + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's own header comes first, so the row is taken through the list.
                Inview inview = (Inview) parent.getItemAtPosition(position);
                // Each field goes in as a separate extra under the keys that
                // PoliceCommunionDetailUI reads in its initData.
                Intent intent = new Intent(PoliceCommunionUI.this, PoliceCommunionDetailUI.class);
                intent.putExtra("ID", inview.getId());
                intent.putExtra("INVIEW_NAME", inview.getInviewName());
                intent.putExtra("INVIEW_DATE", inview.getInviewDate());
                intent.putExtra("GUEST", inview.getTheGuests());
                intent.putExtra("REMARKEXPLAIN", inview.getRemarkExplain());
                startActivity(intent);
            }
        });
    }

    private void loadData(int pageIndex) {
        // The request goes to a fixed host, port and path built by UrlUtil.http.
        String url = UrlUtil.http("203.0.113.10", 74, "e/extend/service/interview.php");
        RequestParams params = new RequestParams("pagesize", 10, "page", pageIndex);
        mReqHandler = HttpReset.get(this, url, params, new ResultHandler(true) {

            @Override
            protected void onStart() {
                super.onStart();
                // Every request starts with loadFull(false), and only onFullLoad calls
                // loadFull(true), so the full state lasts until the next request begins.
                mListView.loadFull(false);
            }

            @Override
            protected void onSuccess(String response) {
                // The response is parsed before any clearing, so the rows already shown stay until
                // a page-zero response has been read.
                List<Inview> inviews = JSON.parseArray(response, Inview.class);
                mPageIndex = pageIndex;
                // Only page zero clears the list. A refresh replaces the rows, and a pull for more
                // after page 0 asks for page 1 and appends up to 10 rows.
                if (mPageIndex == PAGE_FIRST) {
                    mDataSource.clear();
                }
                mDataSource.addAll(inviews);
                mListViewAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(String message) {
                // A failure only shows the handler's message as a toast; the rows and mPageIndex
                // stay as they were.
                UiUtil.toast(PoliceCommunionUI.this, message);
            }

            @Override
            protected void onFullLoad(String message) {
                super.onFullLoad(message);
                mListView.loadFull(true);
            }

            @Override
            protected void onFinish() {
                // Both the full-screen loading view and the list indicators are ended here rather
                // than in onSuccess or onFailure.
                loadingView.setVisibility(View.GONE);
                finishProgress();
            }

        });
    }

    private void finishProgress() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.updateRefreshTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request still running is cancelled when the screen closes; the true argument
        // allows it to be interrupted mid-run.
        if (mReqHandler != null && !mReqHandler.isFinished()) {
            mReqHandler.cancel(true);
        }
    }
}
