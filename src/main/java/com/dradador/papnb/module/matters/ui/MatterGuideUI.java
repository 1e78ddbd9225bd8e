/*
 * Shows a searchable list of guides fetched over HTTP, filtered by a row of toggleable categories
 * across the top. Startup builds both adapters, then requests the categories; only when that
 * succeeds is the guide list requested, so the category row is filled before any filtering
 * happens. The search text (caseName) and the comma-joined selected category names (keyTitle) are
 * kept in fields and resent together on every reload. The flags loadJZ, loadData and isLoading
 * decide whether taps may start a request and which request the reload view retries.
 */
package com.dradador.papnb.module.matters.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DensityUtil;
import com.dradador.papnb.common.utils.NetUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.module.matters.adapter.MatterGuideAdapter;
import com.dradador.papnb.module.matters.adapter.PoliceCategoryAdapter;
import com.dradador.papnb.module.matters.bean.MatterGuide;
import com.dradador.papnb.module.matters.bean.PoliceCategory;
import com.dradador.papnb.module.subscribe.SubscribeActivity;
import com.dradador.papnb.module.sys.ui.WebViewUI;
import com.dradador.papnb.widget.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class MatterGuideUI extends Activity implements View.OnClickListener {
	private View mLoadingView, mReloadView, layout_content;
	private ListView mListView;
	private MatterGuideAdapter matterGuideAdapter;
	private ArrayList<MatterGuide> matterGuideList;
	private EditText etSearch;
	private ImageView imgSearch;
	/**
	 * True once the category request has succeeded; the reload click uses it to choose between
	 * retrying categories or only the guide list.
	 */
	private Boolean loadJZ = false;
	/**
	 * True only after the latest guide request succeeded; search, category and "all" taps are
	 * ignored until then.
	 */
	private Boolean loadData = false;
	private Boolean isLoading = false;
	private ArrayList<PoliceCategory> policeCategoryList;
	private PoliceCategoryAdapter adapter;
	private HorizontalListView horizontalScroolView;
	private TextView txt_all;
	private int width;
	private int screenWidth;
	/**
	 * keyTitle holds the selected category names joined by commas and caseName the last searched
	 * text; an empty value means no filter on that field.
	 */
	private String keyTitle = "", caseName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matter_guide);
		screenWidth = screenWidth();
		setupView();
	}

	/**
	 * 加载警种信息
	 */
	private void loadPoliceCategoriesI() {
		// On success this fills the category row and then chains the first guide request with the
		// current filters.
		String url = UrlUtil.http("203.0.113.10", 80, "app/Service/BSZNCaseJson.ashx?type=0");
		HttpReset.get(this, url, new ResultHandler() {
			@Override
			protected void onStart() {
				super.onStart();
				mReloadView.setVisibility(View.GONE);
			}

			@Override
			protected void onSuccess(String response) {
				super.onSuccess(response);
				loadJZ = true;
				policeCategoryList.clear();
				ArrayList<PoliceCategory> lists = (ArrayList<PoliceCategory>) JSON.parseArray(response, PoliceCategory.class);
				policeCategoryList.addAll(lists);
				adapter.notifyDataSetChanged();
				loadMatterGuides(caseName, keyTitle);
			}

			@Override
			protected void onFailure(String message) {
				super.onFailure(message);
				loadJZ = false;
				mLoadingView.setVisibility(View.GONE);
				mReloadView.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onFinish() {
				// The loading view is hidden here only when the network is down; otherwise it
				// stays up until the chained guide request finishes.
				if (!NetUtil.isAvailable()) {
					loadJZ = false;
					mLoadingView.setVisibility(View.GONE);
					mReloadView.setVisibility(View.VISIBLE);
				}
				super.onFinish();
			}
		});
	}

	private void setupView() {
		imgSearch = (ImageView) findViewById(R.id.img_search);
		imgSearch.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// only act once per key press, not again on key release
				if (event.getAction() != KeyEvent.ACTION_DOWN)
					return true;
				// Delete is handled by hand: drop the last character and keep the cursor at the
				// end. When that empties the field, the name filter is cleared and the list
				// reloaded at once, since the search button ignores empty text.
				if (keyCode == KeyEvent.KEYCODE_DEL) {
					String name = etSearch.getText().toString();
					if (name.trim().length() > 0) {
						etSearch.setText(name.substring(0, name.length() - 1));
						etSearch.setSelection(etSearch.getText().length());
						if (name.substring(0, name.length() - 1).length() <= 0) {
							caseName = "";
							loadMatterGuides(caseName, keyTitle);
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_BACK)
					MatterGuideUI.this.finish();
				return true;
			}
		});

		mLoadingView = findViewById(R.id.view_loading);
		mReloadView = findViewById(R.id.view_reload);
		mReloadView.setOnClickListener(this);

		layout_content = findViewById(R.id.layout_content);

		// Both adapters and their lists must exist before the category request, whose callbacks
		// fill them.
		initHorizontalListView();
		initPortalListView();
		loadPoliceCategoriesI();
	}

	
	private void initPortalListView() {
		txt_all = (TextView) findViewById(R.id.txt_all);
		txt_all.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.data_list);
		matterGuideList = new ArrayList<MatterGuide>();
		matterGuideAdapter = new MatterGuideAdapter(this, matterGuideList);
		mListView.setAdapter(matterGuideAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MatterGuide temGuide = matterGuideAdapter.getItem(position);

				// Two fixed case names open special screens instead of the detail view: the first
				// a booking activity, the second a page bundled in the app's assets.
				if (!TextUtils.isEmpty(temGuide.getCasename()) && temGuide.getCasename().equals("监管会见预约")) {
					Intent temintent = new Intent(MatterGuideUI.this, SubscribeActivity.class);
					MatterGuideUI.this.startActivity(temintent);
				}else if (!TextUtils.isEmpty(temGuide.getCasename()) && temGuide.getCasename().equals("监管视频会见申请")) {
					Intent temintent = new Intent(MatterGuideUI.this, WebViewUI.class);
					temintent.putExtra("url", "file:///android_asset/jgzd.html");
					if(!TextUtils.isEmpty(temGuide.getCasename()))temintent.putExtra("title", temGuide.getCasename());
					MatterGuideUI.this.startActivity(temintent);
				}else{
					// Other guides open the detail screen only when they carry a non-empty
					// caseGuid; otherwise the tap does nothing. Focus then moves off the search
					// field to the root layout.
					Intent intent = new Intent(MatterGuideUI.this, MatterGuideDetailUI.class);
					if (!TextUtils.isEmpty(matterGuideAdapter.getItem(position).getCaseGuid())) {
						intent.putExtra("caseGuid", matterGuideAdapter.getItem(position).getCaseGuid());
						MatterGuideUI.this.startActivity(intent);
						etSearch.clearFocus();
						findViewById(R.id.layout).setFocusable(true);
						findViewById(R.id.layout).setFocusableInTouchMode(true);
					}
				}
			}
		});
	}

	/**
	 * 默认情况下为不限选择
	 */
	private void loadMatterGuides(String caseName, String keyType) {
		String url = UrlUtil.http("203.0.113.10", 80, "app/Service/BSZNCaseJson.ashx?type=1");
		// Each filter is added only when non-empty, so an empty value requests the unfiltered
		// list. Values are URL-encoded, so spaces, '&' or '#' in them stay part of the value.
		if (!TextUtils.isEmpty(caseName))
			url = url.concat("&casename=" + Uri.encode(caseName));
		if (!TextUtils.isEmpty(keyType))
			url = url.concat("&casetype=" + Uri.encode(keyType));
		HttpReset.get(this, url, new ResultHandler() {
			@Override
			protected void onStart() {
				// Each request hides the content and reload views and shows the loading view;
				// onFinish hides the loading view again.
				super.onStart();
				isLoading = true;
				mReloadView.setVisibility(View.GONE);
				layout_content.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onSuccess(String response) {
				super.onSuccess(response);
				isLoading = false;
				// The list is replaced, not appended, so it shows only results for the current
				// filters.
				matterGuideList.clear();
				loadData = true;
				layout_content.setVisibility(View.VISIBLE);
				List<MatterGuide> rt = JSON.parseArray(response, MatterGuide.class);
				matterGuideList.addAll(rt);
				matterGuideAdapter.notifyDataSetChanged();
			}

			@Override
			protected void onFailure(String message) {
				isLoading = false;
				loadData = false;
				layout_content.setVisibility(View.GONE);
				if (!loadData)
					mReloadView.setVisibility(View.VISIBLE);
				super.onFailure(message);
			}

			@Override
			protected void onFullLoad(String message) {
				// When the handler reports a full load, the reload view is shown with a no-data
				// toast so the user can retry.
				isLoading = false;
				super.onFullLoad(message);
				mReloadView.setVisibility(View.VISIBLE);
				UiUtil.toast(MatterGuideUI.this, MatterGuideUI.this.getResources().getString(R.string.load_no_data));
			}

			@Override
			protected void onFinish() {
				isLoading = false;
				mLoadingView.setVisibility(View.GONE);
			}
		});
	}

	private void initHorizontalListView() {
		policeCategoryList = new ArrayList<PoliceCategory>();
		horizontalScroolView = (HorizontalListView) findViewById(R.id.horizontalScroolView);
		screenWidth = screenWidth();
		// Each category cell is a quarter of the screen less margins: for a 1080 px screen with
		// dip2px(10) giving 30, (1080 - 30) / 4 - 30 = 262 - 30 = 232 px.
		adapter = new PoliceCategoryAdapter(this, policeCategoryList, (screenWidth - DensityUtil.dip2px(MatterGuideUI.this, 10)) / 4 - DensityUtil.dip2px(this, 10));
		horizontalScroolView.setAdapter(adapter);
		horizontalScroolView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while a guide request runs or before one has succeeded, so the
				// selection cannot change under a pending result.
				if (!isLoading && loadData) {
					PoliceCategory policeCategory = adapter.getItem(position);
					// Toggling allows several categories at once; keyTitle is then rebuilt from
					// every selected item in list order.
					if (policeCategory.getIsSelect())
						policeCategory.setIsSelect(false);
					else
						policeCategory.setIsSelect(true);
					keyTitle = "";
					for (int i = 0; i < policeCategoryList.size(); i++) {
						if (policeCategoryList.get(i).getIsSelect())
							keyTitle = keyTitle + policeCategoryList.get(i).getName() + ",";
					}
					// Drops the trailing comma: selecting A and C builds "A,C," and then "A,C".
					// With nothing selected keyTitle stays empty and the list is unfiltered.
					if (keyTitle.contains(","))
						keyTitle = keyTitle.substring(0, keyTitle.length() - 1);
					adapter.notifyDataSetChanged();
					loadMatterGuides(caseName, keyTitle);
				}
			}
		});
	}

	private int screenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_reload:
			// Retries the step that failed: the categories, which then chain the guide list, if
			// they never loaded, otherwise only the guide list.
			if (!loadJZ)
				loadPoliceCategoriesI();
			else
				loadMatterGuides(caseName, keyTitle);
			break;
		case R.id.img_search:
			// Empty or blank text is ignored; clearing the name filter happens through the
			// delete-key handler instead.
			if (TextUtils.isEmpty(etSearch.getText().toString().trim()))
				break;
			if (!isLoading && loadData) {
				caseName = etSearch.getText().toString().trim();
				loadMatterGuides(caseName, keyTitle);
			}
			break;
		case R.id.txt_all:
			// Clears every category selection but keeps the current name filter.
			if (!isLoading && loadData) {
				keyTitle = "";
				for (int i = 0; i < policeCategoryList.size(); i++)
					policeCategoryList.get(i).setIsSelect(false);
				adapter.notifyDataSetChanged();
				loadMatterGuides(caseName, keyTitle);
			}
			break;
		default:
			break;
		}
	}
}
