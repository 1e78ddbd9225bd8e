/*
 * Shows the details of one matter, chosen by the "guid" extra that the matter lists send. onCreate
 * reads the guid, builds the views, then POSTs a search to ServiceProject/ProjectSearch and shows
 * the first result. The ViewFlipper holds three pages: 0 for details, 1 for the time-node list and
 * 2 for the error message. Tapping the time-node entry slides from page 0 to 1. Back, from the
 * title bar or the key, slides from 1 to 0; on any other page it closes the activity.
 */
package com.dradador.papnb.module.profile.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestHandle;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.profile.adapter.TimeNodeAdapter;
import com.dradador.papnb.module.profile.domain.MyMatterDetail;
import com.dradador.papnb.module.profile.domain.TimeNode;
import com.dradador.papnb.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:事项详情
 */
public class MyMatterDetailUI extends BaseActivity{

	private TitleBar titleBar;
	private TextView tv_matters_name ;
	private TextView tv_matters_unit ;
	private TextView tv_number ;
	private TextView tv_send_time ;
	private TextView tv_promise_time ;
	private TextView tv_contact_people ;
	private TextView tv_status;
	private TextView tv_error_message ;
	private ViewFlipper viewFlipper;
	private ListView mListview;
	private TimeNodeAdapter adapter;
	private ArrayList<TimeNode> node_list;
	private String projectGuid;
	private View view_time_node;
	/**
	 * Handle returned by HttpReset.post for the search request.
	 */
	private RequestHandle handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Null if the starting intent has no "guid" extra; it is sent as-is in the search body.
		projectGuid = intent.getStringExtra("guid");
		setContentView(R.layout.layout_my_matter_detail);
		setupView();
		// Runs after setupView because the response callbacks write into the views it looks up.
		loadDataByGuid();
	}

	private void setupView(){
		titleBar = (TitleBar) findViewById(R.id.tb_title);
		tv_matters_name = (TextView) findViewById(R.id.tv_matters_name);
		tv_matters_unit = (TextView) findViewById(R.id.tv_matters_unit);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_send_time = (TextView) findViewById(R.id.tv_send_time);
		tv_promise_time = (TextView) findViewById(R.id.tv_promise_time);
		tv_contact_people = (TextView) findViewById(R.id.tv_contact_people);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_error_message = (TextView) findViewById(R.id.error_tips);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		view_time_node=findViewById(R.id.view_time_node);
		view_time_node.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips only from the details page, so a tap while the error page is shown does
				// nothing.
				if(viewFlipper.getDisplayedChild() == 0){
					enterAnimation();
					viewFlipper.showNext();
				}
			}
		});
		mListview=(ListView)findViewById(R.id.data_list);
		node_list = new ArrayList<TimeNode>();
		// Always starts on the details page, which the dialog covers while loading.
		viewFlipper.setDisplayedChild(0);
		titleBar.setOnBackButtonClickListener(new TitleBar.OnClickBackButtonListener() {
			@Override
			public void onClick() {
				back();
			}
		});
	}
	
	private void loadDataByGuid(){
		
		JSONObject obj = new JSONObject();
		obj.put("projectguid", projectGuid);
		// Every other search field is sent as an empty string; only projectguid carries a value.
		obj.put("projectBillID", "");
		obj.put("caseName", "");
		obj.put("UnitAttribute", "");
		obj.put("UnitContactor", "");
		obj.put("StartDoDate", "");
		obj.put("DueDate", "");
		obj.put("ProjectStatus", "");
		
		handler =HttpReset.post(this, UrlUtil.http("203.0.113.10", 80, "ServiceProject/ProjectSearch"), obj.toJSONString(), new ResultHandler() {
			
			@Override
			public void onStart() {
				DialogUtil.showLoadDialog(MyMatterDetailUI.this);
			}
			
			@Override
			public void onSuccess(String response) {
				List<MyMatterDetail> details = JSON.parseArray(response,MyMatterDetail.class);
				// A null or empty result goes through onFailure, which shows the "no data" text on
				// the error page (child 2).
				if (details == null || details.isEmpty()) {
					onFailure(getString(R.string.load_no_data));
					return;
				}
				// When several matters match, only the first is shown.
				MyMatterDetail detail = details.get(0);
				notifyData(detail);
			}
			
			@Override
			public void onFailure(String message) {
				tv_error_message.setText(message);
				viewFlipper.setDisplayedChild(2);
			}

			@Override
			public void onFinish() {
				DialogUtil.closeLoadDialog();
			}
		});	
	}
	
	
	private void notifyData(MyMatterDetail detail){
		tv_matters_name.setText(detail.getCaseName());
		tv_matters_unit.setText(detail.getUnitAttribute());
		tv_number.setText(detail.getProjectBillID());
		tv_send_time.setText(detail.getStartDoDate());
		tv_promise_time.setText(detail.getDueDate());
		tv_contact_people.setText(detail.getUnitContactor());
		tv_status.setText(detail.getProjectStatus());
		// With no SPlist the time-node entry is hidden and page 1 cannot be reached. An empty but
		// non-null list still shows the entry.
		if(detail.getSPlist()==null)
		{
			view_time_node.setVisibility(View.GONE);
		}
		else
		{
			view_time_node.setVisibility(View.VISIBLE);
			node_list=detail.getSPlist();
			adapter = new TimeNodeAdapter(node_list,MyMatterDetailUI.this);
			// A fully transparent selector, so tapping a time node shows no highlight.
			mListview.setSelector(new ColorDrawable(0x00));
			mListview.setAdapter(adapter);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 acts only on the first event of a held key, so one long press steps back
		// just once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
	
	private void back(){
		// From the time-node page, back returns to the details. From the details or error page, it
		// closes the activity.
		if(viewFlipper.getDisplayedChild() == 1){
			exitAnimation();
			viewFlipper.showPrevious();
		}else{
			finish();
		}
	}
	
	/**
	 * The animations are set just before showNext, because ViewFlipper uses whichever in/out
	 * animations are set at the time it switches.
	 */
	private void enterAnimation(){
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right2left_enter_anim));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right2left_exit_anim));
	}

	private void exitAnimation(){
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left2right_enter_anim));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left2right_exit_anim));
	}

}
