/*
 * Screen that fires the app's HTTP requests by hand and shows each raw reply. Each public method
 * that takes a View builds one request object with the shared resultHandler and calls start,
 * except banshizhinan, which calls HttpReset.get directly. Every callback writes its message into
 * the result TextView. A share button opens a one-key share panel instead of sending a request.
 */
package com.dradador.papnb.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UrlUtil;

public class TestActivity extends Activity {
	
	private TextView result;
	
	/**
	 * Shared by every request; result is assigned in onCreate, so a callback arriving before that
	 * would hit a null view.
	 */
	private ResultHandler resultHandler = new ResultHandler() {
		@Override
		protected void onSuccess(String msg) {
			super.onSuccess(msg);
			result.setText(msg);
		}

		@Override
		protected void onFailure(String msg) {
			super.onFailure(msg);
			result.setText(msg);
		}

		@Override
		protected void onFullLoad(String result) {
			super.onFullLoad(result);
			// The parameter named result shadows the field, so TestActivity.this is needed to
			// reach the TextView.
			TestActivity.this.result.setText(result);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		
		result = (TextView) findViewById(R.id.result);
		
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}
	
	private void showShare() {
		// The SDK is initialised on every tap, before the OnekeyShare panel is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setNotification(R.drawable.icon__jb, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));  //标题
		oks.setText("欢迎使用宁波公安，市民可随时随地获取最新公安动态、路况播报，多元化的便民服务，精准的路线定位，便捷的好友分享");  //文本
		// Uses an image bundled in the app's assets.
		oks.setImagePath("file:///android_asset/erweima.jpg");
		oks.setUrl("www.gongan.ningbo.gov.cn"); //网友点击信息后的跳转页面
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name)); //来源AppName
		oks.show(this);
	}
	
	public void jiashu(View view) {
		JiaShuRequest request = new JiaShuRequest(this, resultHandler);
		request.start();
	}
	
	public void gongan(View view) {
		GonganRequest request = new GonganRequest(this, resultHandler);
		request.start();
	}
	
	public void jianchayuan(View view) {
		JianchayuanRequest request = new JianchayuanRequest(this, resultHandler);
		request.start();
	}
	
	public void lvshidenglu(View view) {
		LvShiLoginRequest request = new LvShiLoginRequest(this, resultHandler);
		request.start();
	}
	
	public void fayuan(View view) {
		FayuanRequest fayuanRequest = new FayuanRequest(this, resultHandler);
		fayuanRequest.start();
	}
	
	public void lvshiyuyue(View view) {
		LvShiYUYueRequest lvShiYUYueRequest = new LvShiYUYueRequest(this, resultHandler);
		lvShiYUYueRequest.start();
	}
	
	public void manyi(View view) {
		ManYiRequest manYiRequest = new ManYiRequest(this, resultHandler);
		manYiRequest.start();
	}
	
	public void lvshizhuce(View view) {
		LvShiZhuCeRequest lvShiZhuCeRequest = new LvShiZhuCeRequest(this, resultHandler);
		lvShiZhuCeRequest.start();
	}
	
	/**
	 * Needs no request class: it builds the URL from host, port and path with UrlUtil.http and
	 * hands it to HttpReset.get with the shared handler.
	 */
	public void banshizhinan(View view) {
		// The guide list lives on the platform's own service, not under app/JGService.
		HttpReset.get(this, UrlUtil.http("203.0.113.10", 80, "app/Service/BSZNCaseJson.ashx?type=1"), resultHandler);
	}
}
