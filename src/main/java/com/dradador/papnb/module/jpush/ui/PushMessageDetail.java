/*
 * Shows one push message passed in through the launching Intent under the key "data": the receive
 * time, the content, and one row per extra entry. onCreate must look up the views and read the
 * message before initView fills them. The extra string is parsed as a JSON object, and each entry
 * with a non-null key and value becomes an inflated row labelled through ExtraType.
 */
package com.dradador.papnb.module.jpush.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.JPushUtil;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.jpush.entity.ExtraType;
import com.dradador.papnb.module.jpush.entity.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Map;

public class PushMessageDetail extends BaseActivity {
	private TextView tvTime,tvContent;
	private LinearLayout container;
	private PushMessage data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_detail);
		findViews();
		initData();
		initView();
	}

	private void initView() {
		if(data != null){
			// push_time is treated as epoch milliseconds; format accepts the long once it is boxed
			// to a Number.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tvTime.setText("接收时间:"+sdf.format(data.getPush_time()));
			tvContent.setText(data.getContent());
			String extra = data.getExtra();
			// A null or empty extra adds no rows, leaving only the time and content.
			if(!JPushUtil.stringIsNullOrEmpty(extra)){
				Log.e("flo", extra);
				Map<String,Object> extraData = null;
				try {
					extraData = JSON.parseObject(extra, Map.class);
				} catch (Exception e) {
					// extra is not JSON: show it as a single raw entry
					Log.e("flo", "extra format error");
					View childView = LayoutInflater.from(this).inflate(R.layout.push_message_extra_item, null);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					// setMargins takes pixels, so each row gets a 10-pixel top gap. The parsed
					// entries below use the same layout parameters.
					lp.setMargins(0, 10, 0, 0);
					childView.setLayoutParams(lp);
					TextView tvkey = (TextView) childView.findViewById(R.id.tv_extra_key);
					// This local tvContent shadows the field, so the message body view keeps its
					// text.
					TextView tvContent = (TextView) childView.findViewById(R.id.tv_extra_content);
					tvkey.setText("扩展信息");
					tvContent.setText(extra);
					container.addView(childView);
					// Returning here skips the entry loop, which would otherwise run on a null
					// map.
					return;
				}
				for(Map.Entry<String,Object> entry : extraData.entrySet()){
					if(entry.getKey() == null || entry.getValue() == null){
						continue;
					}
					View childView = LayoutInflater.from(this).inflate(R.layout.push_message_extra_item, null);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
					lp.setMargins(0, 10, 0, 0);
					childView.setLayoutParams(lp);
					TextView tvkey = (TextView)childView.findViewById(R.id.tv_extra_key);
					TextView tvContent = (TextView)childView.findViewById(R.id.tv_extra_content);
					// Known keys such as tel or email get readable labels, and any other key falls
					// back to the generic message label.
					tvkey.setText(ExtraType.fetchTypeName(entry.getKey()));
					tvContent.setText(entry.getValue().toString());
					container.addView(childView);
				}
			}
		}
	}

	private void initData() {
		// Requires the launching Intent to carry extras. A missing "data" entry leaves data null,
		// which initView checks before touching it.
		data = (PushMessage)getIntent().getExtras().getSerializable("data");
	}

	private void findViews() {
		container = (LinearLayout) findViewById(R.id.ll_content);
		tvTime = (TextView) findViewById(R.id.tv_detail_time);
		tvContent = (TextView) findViewById(R.id.tv_detail_content);
	}

}
