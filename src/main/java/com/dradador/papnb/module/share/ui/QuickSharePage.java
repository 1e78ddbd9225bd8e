/*
 * Shows four share rows and routes each tap to one of two share libraries. The Umeng controller is
 * created with the activity object and gets its text and image in onCreate. The Sina and Tencent
 * rows post that content directly and report progress in toasts. The WeChat and yx rows instead
 * open the ShareSDK one-key share dialog, which sets its own text and link and does not use the
 * controller's content.
 */
package com.dradador.papnb.module.share.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dradador.papnb.R;
import com.dradador.papnb.widget.titlebar.TitleBar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class QuickSharePage extends Activity implements View.OnClickListener {

	/**
	 * Umeng share controller. initConfig must set its content before any postShare call.
	 */
	private UMSocialService mController;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The controller is fetched in the constructor, so it already exists when onCreate and
	 * initConfig use it.
	 */
	public QuickSharePage() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_share);

		TitleBar bar = (TitleBar) findViewById(R.id.top_title);
		bar.setTitle(getString(R.string.friend_introduce));

		findViewById(R.id.row_weixin).setOnClickListener(this);
		findViewById(R.id.row_sina_net).setOnClickListener(this);
		findViewById(R.id.row_tecent_wb).setOnClickListener(this);
		findViewById(R.id.row_yx).setOnClickListener(this);

		// This runs after the click listeners are attached but before any tap can be delivered, so
		// every postShare call sees the text and image set here.
		initConfig();
	}

	/**
	 * 设置分享内容和配图
	 */
	private void initConfig() {
		/* 设置分享的内容 */
		mController
				.setShareContent("欢迎使用城市警务，市民可随时随地获取最新公安动态、路况播报，多元化的便民服务，精准的路线定位，便捷的好友分享");

		// The share image is decoded from a drawable resource each time initConfig runs, then
		// wrapped in a UMImage for the controller.
		UMImage mUMImgBitmap = new UMImage(this,
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.erweima));

		/* 设置分享配图 */
		mController.setShareImage(mUMImgBitmap);
	}

	@Override
	public void onClick(View v) {
		// row_weixin and row_yx both open the same ShareSDK dialog. row_sina_net and row_tecent_wb
		// post through the Umeng controller and differ only in the platform. Any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.row_weixin:
			weiXinShare();
			break;
		case R.id.row_sina_net:
			mController.postShare(this, SHARE_MEDIA.SINA,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
							Toast.makeText(QuickSharePage.this, "开始分享.",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							// eCode 200 counts as success. Any other code is shown in brackets,
							// and -101 also appends the not-authorized text. So -101 shows
							// "分享失败[-101] 没有授权", while 500 shows "分享失败[500] " with nothing after
							// the bracket.
							if (eCode == 200) {
								Toast.makeText(QuickSharePage.this, "分享成功.",
										Toast.LENGTH_SHORT).show();
							} else {
								String eMsg = "";
								if (eCode == -101) {
									eMsg = "没有授权";
								}
								Toast.makeText(QuickSharePage.this,
										"分享失败[" + eCode + "] " + eMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		case R.id.row_tecent_wb:
			mController.postShare(this, SHARE_MEDIA.TENCENT,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
							Toast.makeText(QuickSharePage.this, "开始分享.",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							// The Tencent listener repeats the Sina branch's result handling
							// exactly.
							if (eCode == 200) {
								Toast.makeText(QuickSharePage.this, "分享成功.",
										Toast.LENGTH_SHORT).show();
							} else {
								String eMsg = "";
								if (eCode == -101) {
									eMsg = "没有授权";
								}
								Toast.makeText(QuickSharePage.this,
										"分享失败[" + eCode + "] " + eMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;
		case R.id.row_yx:
			weiXinShare();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh OnekeyShare on every call, with SSO disabled, a title from resources, fixed
	 * text that includes a download line, and a link, then opens the share GUI.
	 */
	private void weiXinShare() {
		// ShareSDK is initialized on every tap, just before the new OnekeyShare is configured. No
		// share object from an earlier tap is reused.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(getString(R.string.share));
		// text是分享文本，所有平台都需要这个字段
		oks.setText("欢迎使用城市警务，市民可随时随地获取最新公安动态、路况播报，多元化的便民服务，精准的路线定位，便捷的好友分享\n\n下载地址:203.0.113.10/app/client.apk ");
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("www.citypolice.example");

		// 启动分享GUI
		oks.show(this);
	}

	@SuppressWarnings("unused")
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String contentUrl = "http://www.umeng.com/social";
		// 添加微信平台
		mController.getConfig().supportWXPlatform(this, appId, contentUrl)
				.setWXTitle("友盟社会化组件还不错-WXHandler...");
		// 支持微信朋友圈，并设置朋友圈标题
		String circleTitle = "友盟社会化组件还不错-CircleHandler...";
		mController.getConfig()
				.supportWXCirclePlatform(this, appId, contentUrl)
				.setCircleTitle(circleTitle);
		mController.getConfig().registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(QuickSharePage.this, "开始分享.", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode == 200) {
					Toast.makeText(QuickSharePage.this, "分享成功.",
							Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(QuickSharePage.this,
							"分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}
}
