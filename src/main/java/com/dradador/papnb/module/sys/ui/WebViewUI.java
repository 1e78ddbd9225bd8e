/*
 * Puts the title extra on the title bar, enables JavaScript, hides the loading view when a page
 * finishes, and loads the url extra. The back key walks back through the web view's history before
 * it leaves the screen.
 */
package com.dradador.papnb.module.sys.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradador.papnb.R;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.widget.titlebar.TitleBar;

/**
 * Shows the page in extra "url" (an asset or a remote page) under the title in
 * extra "title".
 */
public class WebViewUI extends BaseActivity {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_html);
		((TitleBar) findViewById(R.id.tb_title)).setTitle(getIntent().getStringExtra("title"));
		final View loading = findViewById(R.id.view_loading);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient installed, followed links open inside this web view, which gives
		// canGoBack a history to walk. onPageFinished fires for every page, and once the loading
		// view is hidden it is never shown again.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the screen only when the web view has no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
