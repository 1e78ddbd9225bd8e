/*
 * Shows the appointment category menu. It builds six SubscribeMenuItem entries, hands them to a
 * MenuAdapter backing a ListView, and on a tap opens the screen tied to that entry. Because the
 * click handler reads the same list field by position, a row's position and its list index must
 * refer to the same entry.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradador.papnb.R;
import com.dradador.papnb.module.subscribe.adapter.MenuAdapter;
import com.dradador.papnb.module.sys.ui.WebViewUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 监管预约主菜单
 */
public class SubscribeActivity extends Activity {

	/**
	 * Filled once in onCreate. The click handler indexes it by the tapped row position, so its
	 * order must match the order given to the adapter.
	 */
	private List<SubscribeMenuItem> list = new ArrayList<SubscribeMenuItem>();
	private ListView menulist;
	private MenuAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribemenu);
		menulist = (ListView) findViewById(R.id.menulist);
		
		//添加“法院”条目
		list.add(new SubscribeMenuItem(getString(R.string.fayuantitle_1),
				R.drawable.add_ico, FaYuanActivity.class));
		//添加“律师”条目
		list.add(new SubscribeMenuItem("律师会见预约",
				R.drawable.add_ico, LawyerApplyActivity.class));
		//添加“公安”条目
		list.add(new SubscribeMenuItem(getResources().getString(
				R.string.gongantitle), R.drawable.add_ico, GonganActivity.class));
		//添加“检察院”条目
		list.add(new SubscribeMenuItem("检察院提讯提审预约",
				R.drawable.add_ico, JianchayuanActivity.class));
		//添加“家属”条目
		list.add(new SubscribeMenuItem(
				getString(R.string.jiashuyuyuehuijian_title),
				R.drawable.add_ico, JiashuActivity.class));
		list.add(new SubscribeMenuItem("满意度评价", R.drawable.add_ico, SatisfiedActivity.class));
		
		// All six items are added before setList, so the adapter receives a complete menu.
		adapter = new MenuAdapter(this);
		adapter.setList(list);
		menulist.setAdapter(adapter);
		
		menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is the tapped row's index, which picks the matching entry because list
				// and adapter share one order.
				SubscribeMenuItem item = list.get(position);
				// A non-empty index opens WebViewUI with that value as the url extra. All six
				// items above use the three-argument constructor, which leaves index null, so
				// their taps take the else branch.
				if (!TextUtils.isEmpty(item.index)) {
					Intent intent = new Intent(SubscribeActivity.this, WebViewUI.class);
					if(!TextUtils.isEmpty(item.index)) {
						intent.putExtra("url", item.index);
					}
					if(!TextUtils.isEmpty(item.title)) {
						intent.putExtra("title", item.title);
					}
					startActivity(intent);
					// Slides the web page in from the right; the direct-screen branch below keeps
					// the default transition.
					overridePendingTransition(R.anim.right2left_enter_anim,R.anim.right2left_exit_anim);
				}else {
					// Opens the item's own screen class with no extras.
					Intent intent = new Intent(SubscribeActivity.this, item.targetActivity);
					startActivity(intent);
				}
			}
		});
		
	}

}
