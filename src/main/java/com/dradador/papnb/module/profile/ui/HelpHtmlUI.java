/*
 * Shows the help page from a fixed address in a WebView with zoom and JavaScript enabled. A
 * loading overlay shows while a page loads and hides when it finishes. Links stay inside the
 * WebView. The back key steps back through the WebView history and closes the screen once there is
 * none.
 */
package com.dradador.papnb.module.profile.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dradador.papnb.R;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.widget.titlebar.TitleBar;

public class HelpHtmlUI extends BaseActivity{

	private WebView webview;
	private RelativeLayout rl_loadview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_html);
		setupView();
	}
	
	private void setupView(){
		TitleBar titleBar=(TitleBar)findViewById(R.id.tb_title);
		titleBar.setTitle(getResources().getString(R.string.setting_help));
		rl_loadview = (RelativeLayout) findViewById(R.id.view_loading);
		webview = (WebView) findViewById(R.id.webview);	
		WebSettings websetting = webview.getSettings();// 获得 WebSettings 对象
		websetting.setJavaScriptEnabled(true);// 设置 js 可用（默认为 false）
		websetting.setBuiltInZoomControls(true);// 设置启动缩放支持（默认为false）
		websetting.setSupportZoom(true);// 设置使用支持缩放
		websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 设置布局算法（如移动布局）
		websetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);//设置默认初始化时候的缩放倍数
		String url="http://203.0.113.20:74/AppList/Help.html";
		webview.loadUrl(url);// 加载 html 文件
		webview.setWebViewClient(new MyWebViewClient());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; when no earlier page exists, the activity
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()){
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && !webview.canGoBack()){
			finish();
		}
		// Other keys, and back after finish(), return false and so are not consumed here.
		return false;
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Visibility is changed only when needed, so repeated start and finish events for one
			// load do not flicker the overlay.
			if (rl_loadview.getVisibility() == View.VISIBLE) {
				rl_loadview.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (rl_loadview.getVisibility() == View.GONE) {
				rl_loadview.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every clicked link in this same WebView, so the overlay and back-key history
			// keep working for it.
			view.loadUrl(url);
			return true;
		}
	}
}
