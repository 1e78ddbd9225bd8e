/*
 * Lists the current user's matters from the GetYyjProjectListByPage service one page of 10 at a
 * time, with pull to refresh, pull for more and a tap that opens MyMatterDetailUI for the chosen
 * row. Loads fill mDataSource through the adapter, and page 1 replaces the rows. Each success
 * caches the list in MyMattersUI.hashmp under this class's name, so a recreated view can show it
 * again and keep paging from there.
 */
package com.dradador.papnb.module.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.adapter.MyMatterListAdapter;
import com.dradador.papnb.module.profile.domain.MyMatter;
import com.dradador.papnb.module.profile.ui.MyMatterDetailUI;
import com.dradador.papnb.module.profile.ui.MyMattersUI;
import com.dradador.papnb.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 已排审
 *
 */
public class MatterReservationFragment extends Fragment {

	private PullRefreshListView mListView;

	private MyMatterListAdapter mDataAdapter;
	private ArrayList<MyMatter> mDataSource;
	/**
	 * Number of the last page received. It stays 0 until a load succeeds, a refresh sets it, or
	 * cached rows are restored.
	 */
	private int mPageIndex;

	private static final int PAGE_FIRST = 1;

	/**
	 * Shown in place of the normal empty view once a load fails.
	 */
	private View error_view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		error_view = inflater.inflate(R.layout.muc_error_view, container, false);

		View v = inflater.inflate(R.layout.profile_matters_wait_solve, container, false);
		setupView(v, inflater);
		// 如果hashmap中有数据时，则显示之
		if (MyMattersUI.hashmp.get("MatterReservationFragment") != null) {
			// For example, 10 cached rows give (10 + 9) / 10 = 1, so load-more asks for page 2. An
			// empty cached list gives 0, so load-more asks for page 1.
			List<MyMatter> matter = MyMattersUI.hashmp.get("MatterReservationFragment");
			mDataSource.addAll(matter);
			// pages of 10 already loaded, so the next pull asks for the page after them
			mPageIndex = (matter.size() + 9) / 10;
			mDataAdapter.notifyDataSetChanged();
		}

		return v;
	}

	/**
	 * 初始化数据
	 * 
	 * @param v
	 */
	private void setupView(View v, final LayoutInflater inflater) {

		// The list is created before the adapter that wraps it. Every later change goes through
		// this same object and is followed by notifyDataSetChanged.
		mDataSource = new ArrayList<MyMatter>();
		mDataAdapter = new MyMatterListAdapter(getActivity(), mDataSource);

		mListView = (PullRefreshListView) v.findViewById(R.id.data_list);
		mListView.setAdapter(mDataAdapter);
		mListView.setSelector(R.drawable.item_selector);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setAdapter(mDataAdapter);
		mListView.setEmptyView(inflater.inflate(R.layout.empty_view, null));
		mListView.setPullListener(new PullRefreshListView.PullListener() {
			@Override
			public void onRefresh() {
				// onSuccess sets mPageIndex to the page it got and clears rows only for page 1.
				loadMatterDataByPage(PAGE_FIRST);
				mPageIndex = PAGE_FIRST;
			}

			@Override
			public void onMore() {
				// Asks for the page after the last one loaded, so successive pulls ask for pages
				// 2, 3 and so on. A failed load leaves the index where it was.
				loadMatterDataByPage(mPageIndex + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyMatter matter = (MyMatter) mListView.getItemAtPosition(position);
				String guid = matter.getProjectGuid();
				Intent intent = new Intent(getActivity(), MyMatterDetailUI.class);
				intent.putExtra("guid", guid);
				startActivity(intent);
			}
		});
		mListView.setEmptyView(inflater.inflate(R.layout.empty_view, null));
	}

	/**
	 * Builds the path from the stored user guid, the page number and a page size of 10, for
	 * example GetYyjProjectListByPage/guid/3/10 for page 3, and hands the handler below to
	 * HttpReset.get.
	 */
	private void loadMatterDataByPage(int pageIndex) {

		String _url = "ServiceIndividualCenter/GetYyjProjectListByPage/%1$s/%2$s/%3$s";
		_url = String.format(_url, SharePrefManager.getGuid(), pageIndex, 10);

		HttpReset.get(getActivity(), UrlUtil.http("203.0.113.10", 80, _url), new ResultHandler() {

			@Override
			protected void onStart() {
				super.onStart();
				mListView.loadFull(false);
			}

			@Override
			protected void onSuccess(String response) {
				super.onSuccess(response);
				// When page 1 arrives, the old rows are cleared before the new ones are added; any
				// other page is appended.
				mPageIndex = pageIndex;
				// 第一页时清除原有数据
				if (PAGE_FIRST == mPageIndex) {
					mDataSource.clear();
				}

				// 设置我的事项数据源
				List<MyMatter> matter = JSON.parseArray(response, MyMatter.class);
				mDataSource.addAll(matter);
				// Storing the list object itself means the cache keeps following mDataSource as it
				// changes.
				MyMattersUI.hashmp.put("MatterReservationFragment", mDataSource);
				// 适配器重绘
				mDataAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onFailure(String message) {
				super.onFailure(message);
				// Failure leaves the rows untouched. The message appears as a toast and in the
				// error_tips text of error_view.
				UiUtil.toast(getActivity(), message);
				TextView text = (TextView) error_view.findViewById(R.id.error_tips);
				text.setText(message);
				mListView.setEmptyView(error_view);
			}

			@Override
			protected void onFullLoad(String message) {
				super.onFullLoad(message);
				mListView.loadFull(true);
			}

			@Override
			protected void onFinish() {
				super.onFinish();

				finishProgress();
			}

		});
	}

	/**
	 * Asks for the first page, so the reply replaces the current rows instead of appending.
	 */
	public void loadData() {
		mPageIndex = PAGE_FIRST;
		loadMatterDataByPage(PAGE_FIRST);
	}

	/**
	 * Called from onFinish. It stops both the refresh and the load-more indicator, since either
	 * pull could have started the request, and then stamps the refresh time.
	 */
	private void finishProgress() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.updateRefreshTime();
	}

}
