/*
 * Shows the detail of one entry: a header filled from intent extras and, below it, a paged list of
 * Record rows fetched from a remote service by the entry's ID. onCreate must run initData before
 * setupView, because setupView attaches the header and hands mDataSource to the adapter, and
 * initData creates both. Loading runs through loadDataById. It is called for page zero at start
 * and for the next page on each pull for more. Its handler writes into mDataSource and into
 * mPageIndex, which the adapter and the pull listener both read.
 */
package com.dradador.papnb.module.apps.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.apps.adapter.MyRecordListViewAdapter;
import com.dradador.papnb.module.apps.bean.Record;
import com.dradador.papnb.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PoliceCommunionDetailUI extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, because Android throws if a window
        // feature is requested after the content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.police_communion_detail);
        initData();
        setupView();
        mPageIndex = PAGE_FIRST;
        loadDataById(id, mPageIndex);
    }

    /**
     * Pages are counted from zero, and only this index clears the list on success.
     */
    private static final int PAGE_FIRST = 0;
    private List<Record> mDataSource;
    private PullRefreshListView mListView;
    private View footer;
    private View header;
    private MyRecordListViewAdapter myRecordListViewAdapter;
    /**
     * ID extra of the opened entry, sent with every page request.
     */
    private String id;
    /**
     * Index of the last page that arrived; onMore asks for the page after it.
     */
    private int mPageIndex;

    private void initData() {
        Intent i = getIntent();
        id = i.getStringExtra("ID");
        // The header's text fields are filled here, before setupView attaches the header to the
        // list; getStringExtra returns null for any extra the caller did not put.
        header = getLayoutInflater().inflate(R.layout.police_communion_detail_header, null);
        TextView txt_inviewname = (TextView) header.findViewById(R.id.txt_inviewname);
        TextView txt_inviewdate = (TextView) header.findViewById(R.id.txt_inviewdate);
        TextView txt_guest = (TextView) header.findViewById(R.id.txt_guest);
        TextView txt_remarkexplain = (TextView) header.findViewById(R.id.txt_remarkexplain);
        txt_inviewname.setText(i.getStringExtra("INVIEW_NAME"));
        txt_inviewdate.setText(i.getStringExtra("INVIEW_DATE"));
        txt_guest.setText(i.getStringExtra("GUEST"));
        txt_remarkexplain.setText(i.getStringExtra("REMARKEXPLAIN"));

        mDataSource = new ArrayList<Record>();
    }

    private void setupView() {
        mListView = (PullRefreshListView) findViewById(R.id.data_list);
        mListView.addHeaderView(header);
        // A footer view is added below the rows; nothing in this class shows or hides it
        // afterwards.
        footer = getLayoutInflater().inflate(R.layout.muc_error_view, null);
        mListView.addFooterView(footer);
        mListView.setSelector(R.drawable.item_selector);
        // Only loading more is enabled, so page zero is fetched just once, from onCreate.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        myRecordListViewAdapter = new MyRecordListViewAdapter(this, mDataSource);
        mListView.setAdapter(myRecordListViewAdapter);
        mListView.setPullListener(new PullRefreshListView.PullListener() {

            @Override
            public void onRefresh() {
                // pull-to-refresh is disabled for this list
            }

            @Override
            public void onMore() {
                // The counter moves on only when the page arrives, so a failed page is asked again.
                loadDataById(id, mPageIndex + 1);
            }
        });
    }

    /**
     * Fetches one page of 10 records for the given ID. The parameter hides the field of the same
     * name, so callers pass the ID explicitly.
     */
    void loadDataById(String id, int pageIndex) {
        // The request goes to a fixed host, port and path built by UrlUtil.http.
        String url = UrlUtil.http("203.0.113.10", 74, "e/extend/service/record.php");
        RequestParams param = new RequestParams("pagesize", 10, "page", pageIndex, "id", id);
        HttpReset.get(this, url, param, new ResultHandler(true) {

            @Override
            protected void onStart() {
                super.onStart(); 
                // Every request starts with loadFull(false), and only onFullLoad calls
                // loadFull(true), so the full state lasts until the next request begins.
                mListView.loadFull(false);
            }

            @Override
            protected void onSuccess(String response) {
                // The page arrived, so the counter takes its index. Only the first page clears the
                // list; later pages are appended to it.
                mPageIndex = pageIndex;
                if (mPageIndex == PAGE_FIRST) {
                    mDataSource.clear();
                }
                // Example: with pages 0 and 1 shown, a success for page 2 sets mPageIndex to 2,
                // appends up to 10 more rows and redraws through the adapter.
                List<Record> records = JSON.parseArray(response, Record.class);
                mDataSource.addAll(records);
                myRecordListViewAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailure(String message) {
                // A failure only shows the handler's message as a toast; the rows and mPageIndex
                // stay as they were.
                UiUtil.toast(PoliceCommunionDetailUI.this, message);
            }

            @Override
            protected void onFullLoad(String message) {
                super.onFullLoad(message);
                mListView.loadFull(true);
            }

            @Override
            protected void onFinish() {
                // The list's indicators are stopped here rather than in onSuccess or onFailure.
                finishProgress();
            }

        });
    }

    /**
     * Stops both the refresh and load-more indicators because this method is not told which pull
     * started the request, then updates the list's refresh time.
     */
    private void finishProgress() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.updateRefreshTime();
    }
}
