/*
 * Same paged matter list as the solved view, but it reads
 * ServiceIndividualCenter/GetDalProjectListByPage and caches under "MatterWaitFragment" in
 * MyMattersUI.hashmp. setupView wires the list, the adapter and the pull listener; onCreateView
 * then restores any cached rows. loadMatterDataByPage fetches one page of 10: page 1 clears and
 * refills the list, and higher pages append. Row taps open MyMatterDetailUI with the row's guid.
 * The fields must be built in setupView before any load, because the HTTP callbacks write to them.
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
 * 我的事项>>>待办
 */
public class MatterWaitFragment extends Fragment {
	
	/**
	 * This list reference is stored in the shared cache, so the cache and the adapter always see
	 * the same rows.
	 */
	private ArrayList<MyMatter> mDataSource;
	
	private MyMatterListAdapter mDataAdapter;
	
	private PullRefreshListView mListView;
	
	private static final int PAGE_FIRST = 1;
	
	/**
	 * Highest page loaded so far; pull-more requests mPageIndex + 1.
	 */
	private int mPageIndex;
	
	private View error_view=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		error_view=inflater.inflate(R.layout.muc_error_view, container,false);
		View view = inflater.inflate(R.layout.profile_matters_wait_solve, container, false);
		setupView(view,inflater);
		if(MyMattersUI.hashmp.get("MatterWaitFragment")!=null)
		{
			List<MyMatter> matter=MyMattersUI.hashmp.get("MatterWaitFragment");
			mDataSource.addAll(matter);
			// Pages already held, rounded up. For example, 10 rows gives 1 and 11 rows gives 2, so
			// paging resumes after the cached data.
			mPageIndex = (matter.size() + 9) / 10;
			mDataAdapter.notifyDataSetChanged();
		}
		
		return view;
	}

	private void setupView(View view,LayoutInflater inflater) {
		
		mDataSource = new ArrayList<MyMatter>();
		
		mListView = (PullRefreshListView) view.findViewById(R.id.data_list);
		mDataAdapter = new MyMatterListAdapter(getActivity(), mDataSource);
		mListView.setSelector(R.drawable.item_selector);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mDataAdapter);
		mListView.setEmptyView(inflater.inflate(R.layout.empty_view, null));
		
		mListView.setPullListener(new PullRefreshListView.PullListener() {
			@Override
			public void onRefresh() {
				loadMatterDataByPage(PAGE_FIRST);
				mPageIndex = PAGE_FIRST;
			}
			@Override
			public void onMore() {
				// No guard against overlapping requests; each response sets mPageIndex to the page
				// it asked for.
				loadMatterDataByPage(mPageIndex + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MyMatter matter = (MyMatter) mListView.getItemAtPosition(position);
		
			     String guid=matter.getProjectGuid();
					
				 Intent intent = new Intent(getActivity(), MyMatterDetailUI.class);
				 intent.putExtra("guid", guid);
				 startActivity(intent);
			}
			   
			});
	}
	
	public void loadMatterDataByPage(int pageIndex) {
		String _url = "ServiceIndividualCenter/GetDalProjectListByPage/%1$s/%2$s/%3$s";
		// Builds ".../<guid>/<page>/10", with the user guid from preferences and a fixed page size
		// of 10.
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

				// Updated only here, so a failed request leaves the page counter where it was.
				mPageIndex = pageIndex;
				if (PAGE_FIRST == mPageIndex) {
					mDataSource.clear();
				}
				List<MyMatter> matter = JSON.parseArray(response, MyMatter.class);
				mDataSource.addAll(matter);
				// Stores the live list, not a copy, under this fragment's key.
				MyMattersUI.hashmp.put("MatterWaitFragment", mDataSource);
				mDataAdapter.notifyDataSetChanged();

			}

			@Override
			protected void onFailure(String message) {
				super.onFailure(message);
				UiUtil.toast(getActivity(), message);
				TextView textView = (TextView)error_view.findViewById(R.id.error_tips);
				textView.setText(message);
				// The error layout replaces the normal empty view; it is seen only while there are
				// no rows.
				mListView.setEmptyView(error_view);
			}

			@Override
			protected void onFullLoad(String message) {
				super.onFullLoad(message);
				// Tells the list that no more pages remain, which ends pull-more; onStart clears
				// this on the next request.
				mListView.loadFull(true);
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				finishProgress();
			}

		});
	}
	
	private void finishProgress() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.updateRefreshTime();
	}

	public void loadData() {
		// Set before the call as well as on success, so a pull-more during the request already
		// counts from page 1.
		mPageIndex = PAGE_FIRST;
		loadMatterDataByPage(PAGE_FIRST);
	}

}
