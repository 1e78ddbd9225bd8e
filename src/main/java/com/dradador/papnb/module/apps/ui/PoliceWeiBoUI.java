/*
 * Shows a fixed web page in a WeiboWebView, with a progress bar, a reload view for load errors,
 * and title-bar buttons for reload and back. The activity is the web view's event listener.
 * Page-start and progress events show and advance the bar, while page-finish and 100 percent hide
 * it. An error records the failing URL and swaps the web view for the reload view. loadUrl is the
 * single entry for loads: it hides the reload view, shows the web view and resets the bar.
 * mFailUrl carries the failed address from onReceivedError to the reload view's click.
 */
package com.dradador.papnb.module.apps.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dradador.papnb.R;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.widget.WeiboWebView;
import com.dradador.papnb.widget.titlebar.TitleBar;

public class PoliceWeiBoUI extends BaseActivity implements WeiboWebView.OnWebViewEventListener {

    private static final String POLICE_WEIBO_URL = "http://weibo.com/sample_account";
    private ProgressBar mProgressBar;
    private WeiboWebView mWebView;
    /**
     * Set on a load error and cleared once the reload view retries that address.
     */
    private String mFailUrl;
    private View mReloadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_weibo);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        ((TitleBar) findViewById(R.id.weibotitle)).setOnOperButtonClickListener(new TitleBar.OnClickOperButtonListener() {

            @Override
            public void onClick() {
                // The title-bar action reloads the web view's current address.
                reload();
            }
        });

        ((TitleBar) findViewById(R.id.weibotitle)).setOnBackButtonClickListener(new TitleBar.OnClickBackButtonListener() {

            @Override
            public void onClick() {
                back();
            }
        });

        mReloadView = findViewById(R.id.view_reload);
        mReloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap retries the failed address once; with none stored, it loads the start
                // page.
                String url;
                if (mFailUrl != null) {
                    url = mFailUrl;
                    mFailUrl = null;
                } else {
                    url = POLICE_WEIBO_URL;
                }
                loadUrl(url);
            }
        });
        mWebView = (WeiboWebView) findViewById(R.id.webbrowser);
        mWebView.setOnWebViewEventListener(this);
        loadUrl(POLICE_WEIBO_URL);
    }

    /**
     * Back walks the web view's history first and closes the activity only when there is no
     * earlier page.
     */
    private void back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Each link is loaded in this same web view; returning true tells the web view that the
        // load was handled here.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mFailUrl = failingUrl;
        // The web view is hidden and the reload view shown, so the page area offers a retry
        // instead of the error page.
        mReloadView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        Log.d("PoliceWeiBoUI", String.format("load url %s fail, errorcode: %d, errormessage: %s", failingUrl, errorCode, description));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showProgressBar();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Example: progress 40 shows the bar at 40, and progress 100 hides it, as onPageFinished
        // also does.
        if (newProgress < 100) {
            showProgressBar();
            mProgressBar.setProgress(newProgress);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        // Visibility is changed only when it differs, since this runs on every progress event
        // below 100.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadUrl(String url) {
        mReloadView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The bar is reset so that it does not keep the previous page's value until the first
        // progress event arrives.
        mProgressBar.setProgress(0);
        mWebView.loadUrl(url);
    }

    private void reload() {
        loadUrl(mWebView.getUrl());
    }
}
