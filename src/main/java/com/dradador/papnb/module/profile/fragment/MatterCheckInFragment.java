/*
 * Shows the current user's matters from the GetZblProjectListByPage service one page at a time,
 * with pull to refresh, pull to load more and a tap that opens the detail screen for the row's
 * guid. Rows live in mDataSource, which the adapter displays. Each successful load appends to that
 * list, or replaces it for page 1, and stores the same list in MyMattersUI.hashmp under this
 * class's name. When the view is recreated, onCreateView copies that cached list back and derives
 * the page index from its size, so paging continues where it stopped.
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
 * 待排审
 *
 */
public class MatterCheckInFragment extends Fragment {

	private PullRefreshListView mListView;

	private MyMatterListAdapter mDataAdapter;
	private ArrayList<MyMatter> mDataSource;
	/**
	 * Starts at 0, so a first load-more with nothing cached asks for page 1.
	 */
	private int mPageIndex;

	private static final int PAGE_FIRST = 1;

	private View error_view = null;
	public Boolean isFirstLoad = true; // 是否第一次加载数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		error_view = inflater.inflate(R.layout.muc_error_view, container, false);

		View v = inflater.inflate(R.layout.profile_matters_wait_solve, container, false);
		// setupView creates mDataSource and the adapter, so it must run before the cached rows
		// below are added.
		setupView(v, inflater);

		// 如果hashmap中有数据时，则显示之
		if (MyMattersUI.hashmp.get("MatterCheckInFragment") != null) {
			// Rows cached by an earlier success are copied into the new list. For example, 23
			// cached rows give (23 + 9) / 10 = 3, so the next load-more asks for page 4. The 10
			// matches the page size sent in each request.
			List<MyMatter> matter = MyMattersUI.hashmp.get("MatterCheckInFragment");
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
		// The adapter is built on this same list object, so changing the rows on screen means
		// adding to or clearing this list and then calling notifyDataSetChanged.
		mDataSource = new ArrayList<MyMatter>();
		mListView = (PullRefreshListView) v.findViewById(R.id.data_list);

		mDataAdapter = new MyMatterListAdapter(getActivity(), mDataSource);

		mListView.setSelector(R.drawable.item_selector);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setAdapter(mDataAdapter);
		mListView.setEmptyView(inflater.inflate(R.layout.empty_view, null));
		mListView.setPullListener(new PullRefreshListView.PullListener() {
			@Override
			public void onRefresh() {
				// onSuccess sets mPageIndex to the page it got, so page 1 replaces the old rows.
				loadMatterDataByPage(PAGE_FIRST);
				mPageIndex = PAGE_FIRST;
			}

			@Override
			public void onMore() {
				// Asks for the page after the last one loaded; mPageIndex moves on only when it
				// arrives, so after a failure the next pull asks for the same page again.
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

	}

	/**
	 * Requests one page of 10 rows for the guid held in SharePrefManager. For page 2, for
	 * instance, the path becomes GetZblProjectListByPage/guid/2/10. The handler's callbacks update
	 * the list, the cache and the progress indicators.
	 */
	public void loadMatterDataByPage(int pageIndex) {

		String _url = "ServiceIndividualCenter/GetZblProjectListByPage/%1$s/%2$s/%3$s";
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
				// Set here to the page that arrived; onRefresh and loadData also set it to 1 up
				// front.
				mPageIndex = pageIndex;
				// 第一页时清除原有数据
				if (PAGE_FIRST == mPageIndex) {
					mDataSource.clear();
				}

				// 设置我的事项数据源
				List<MyMatter> matter = JSON.parseArray(response, MyMatter.class);
				mDataSource.addAll(matter);
				// The map receives the live list, not a copy, so later changes to mDataSource are
				// visible through the cache as well.
				MyMattersUI.hashmp.put("MatterCheckInFragment", mDataSource);

				// 适配器重绘
				mDataAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onFailure(String message) {
				super.onFailure(message);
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
	 * Asks for the first page, whose rows replace the old ones.
	 */
	public void loadData() {
		mPageIndex = PAGE_FIRST;
		loadMatterDataByPage(PAGE_FIRST);
	}

	/**
	 * Stops both indicators, since either a refresh or a load-more may have started the request.
	 */
	private void finishProgress() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.updateRefreshTime();
	}
}
