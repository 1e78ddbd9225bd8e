/*
 * Shows a grid of service entries and opens the chosen one in a new activity. onCreate builds the
 * item list once. onCreateView inflates the layout only on its first call and wires the grid to
 * that list, and later calls return the same view. A click passes the item's url and title to the
 * target activity, so entries that load a page share WebViewUI while the others open their own
 * screen.
 */
package com.dradador.papnb.module.sys.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.module.apps.adapter.GridItemAdapter;
import com.dradador.papnb.module.apps.bean.GridItem;
import com.dradador.papnb.module.apps.ui.PoliceWeiBoUI;
import com.dradador.papnb.module.matters.ui.MatterGuideUI;
import com.dradador.papnb.module.subscribe.SubscribeActivity;

import java.util.ArrayList;
import java.util.List;

public class DesktopFragment extends Fragment
{
	private static final String TAG = "AppUI";
	private GridView gv;
	/**
	 * Grid order follows insertion order in genAppDataSource, so a clicked position indexes
	 * straight into this list.
	 */
	private ArrayList<GridItem> mAllApps;
	/**
	 * Kept across view creations so the grid and its adapter are built once per fragment instance.
	 */
	private View root;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The list must exist before genAppDataSource fills it and before onCreateView hands it to
		// the adapter.
		mAllApps = new ArrayList<GridItem>();
		// 生成应用程序数据
		genAppDataSource();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (root == null)
		{
			root = inflater.inflate(R.layout.frame_desktop, null);
			gv = (GridView) root.findViewById(R.id.gridView);
			genGridView(mAllApps);
		}

		// A view can have only one parent, so the cached root is detached from the container it
		// was last added to; otherwise the framework rejects it when it is attached again.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null)
		{
			parent.removeView(root);
		}
		return root;
	}

	/**
	 * Entries given a fourth argument carry a web or asset address for WebViewUI; entries without
	 * one open their module screen with no url extra.
	 */
	private void genAppDataSource()
	{
		mAllApps.add(new GridItem(getString(R.string.police_dynamic), R.drawable.icon_police_dynamic,
		        WebViewUI.class, "http://news.city-police.example/app/gadt/"));
		mAllApps.add(new GridItem(getString(R.string.police_report), R.drawable.icon_police_report, WebViewUI.class,
		        "http://news.city-police.example/app/jwbd/"));
		mAllApps.add(new GridItem(getString(R.string.police_wei_bo), R.drawable.img_module_gawb, PoliceWeiBoUI.class));
		mAllApps.add(new GridItem(getString(R.string.module_title_matters_guide), R.drawable.img_module_bszn,
		        MatterGuideUI.class));
		mAllApps.add(new GridItem(getString(R.string.pubserv_banjian_progress_check), R.drawable.img_module_bjjd,
		        WebViewUI.class, "file:///android_asset/banjiandingdu.html"));
		mAllApps.add(new GridItem(getString(R.string.module_title_wzcx), R.drawable.img_module_clwz, WebViewUI.class,
		        "http://203.0.113.10/apphtml/wf.html"));
		mAllApps.add(new GridItem(getString(R.string.electronic_police), R.drawable.img_module_dzjc, WebViewUI.class,
		        "file:///android_asset/dianzijingcha_query.html"));
		mAllApps.add(new GridItem(getString(R.string.matter_traffic), R.drawable.img_module_jtsg, WebViewUI.class,
		        "file:///android_asset/jiaotongshigu_query.html"));
		mAllApps.add(new GridItem(getString(R.string.matter_rename), R.drawable.img_module_xmcm, WebViewUI.class,
		        "file:///android_asset/chongming_query.html"));
		// This title is a literal string rather than a resource, so it does not follow the app's
		// string resources.
		mAllApps.add(new GridItem("监管会见预约", R.drawable.jianguanyuyue, SubscribeActivity.class));
		mAllApps.add(new GridItem(getString(R.string.matter_supvision_appoint), R.drawable.img_module_jgyy,
		        WebViewUI.class, "file:///android_asset/jianguanyuyuehuijian_query.html"));
		mAllApps.add(new GridItem(getString(R.string.video_appoint), R.drawable.img_module_sphj, WebViewUI.class,
		        "file:///android_asset/banshi_query.html"));
		mAllApps.add(new GridItem(getString(R.string.entry_and_exit), R.drawable.img_module_crj, WebViewUI.class,
		        "http://www.province-police.example:8080/was/phone/crjPassInfoQuery.jsp"));
		mAllApps.add(new GridItem(getString(R.string.vehicle_violation), R.drawable.img_module_jdc, WebViewUI.class,
		        "http://www.province-police.example:8080/was/phone/carIllegalQuery.jsp"));
		mAllApps.add(new GridItem(getString(R.string.security_staff_search), R.drawable.img_module_bay,
		        WebViewUI.class, "http://www.province-police.example:8080/was/phone/carcredit/carCreditQuery.jsp"));
		mAllApps.add(new GridItem(getString(R.string.video_apply), R.drawable.icon_video_apply, WebViewUI.class,
		        "file:///android_asset/jgzd.html"));
	}

	private View genGridView(final List<GridItem> gridItems)
	{
		// A translucent selector over a transparent background shows the press state without a
		// solid highlight.
		gv.setSelector(R.drawable.translucent_bg);
		gv.setBackgroundResource(R.color.transparent);
		gv.setAdapter(new GridItemAdapter(getActivity(), gridItems, R.layout.apps_grid_item));
		gv.setVerticalScrollBarEnabled(false);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				try
				{
					GridItem _item = gridItems.get(position);
					if (_item != null)
					{
						Intent intent = new Intent(getActivity(), _item.getModuleActivity());
						// Extras are added only when non-empty, so the target activity finds no
						// url or title key rather than an empty value.
						if (!TextUtils.isEmpty(_item.getUrl()))
							intent.putExtra("url", _item.getUrl());
						if (!TextUtils.isEmpty(_item.getTitle()))
							intent.putExtra("title", _item.getTitle());
						getActivity().startActivity(intent);
						// The slide animation applies to this transition and has to follow
						// startActivity.
						getActivity().overridePendingTransition(R.anim.right2left_enter_anim,
						        R.anim.right2left_exit_anim);
					}
				}
				catch (Exception e)
				{
					// Any failure to build or start the intent, such as a target activity that is
					// not registered, is logged and shown as a short toast instead of crashing.
					Log.e(TAG, e.getMessage());
					Toast.makeText(getActivity(), getString(R.string.launch_app_failure), Toast.LENGTH_SHORT).show();
				}
			}
		});
		return gv;
	}
}
