/*
 * Web view that sets itself up on construction and routes page events to one optional listener.
 * The setup turns on JavaScript, DOM and database storage, file access and cookies, prefers cache
 * over network and turns zoom off. Two inner clients forward page start, finish, error, URL
 * loading and progress to the listener when it is set. Without a listener, URL loading loads the
 * address in this same view. Each callback reads the field when it fires, so the listener can be
 * set or swapped at any time.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @ClassName: WeiboWebView
 * @Description: 微博webview
 */
public class WeiboWebView extends WebView
{

    private OnWebViewEventListener mListener = null;

    public WeiboWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public WeiboWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public WeiboWebView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings mWebSettings = getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // 优先使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setDomStorageEnabled(true); // 开启 DOM storage API功能
        mWebSettings.setAllowFileAccess(true); // 允许访问文件
        mWebSettings.setDatabaseEnabled(true); // 开启database storage API功能
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setSupportZoom(false);
        requestFocus();
        setWebViewClient(new CustomerWebClient()); // 使用自定义的WebViewClient
        setWebChromeClient(new CustomerWebChromeClient());
    }

    public void setOnWebViewEventListener(OnWebViewEventListener listener)
    {
        mListener = listener;
    }

    public interface OnWebViewEventListener
    {
        void onPageStarted(WebView view, String url, Bitmap fIcon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * Instances of both clients are set in init, which all three constructors call.
     */
    private class CustomerWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url)
        {
            // Returning true tells WebView the app has dealt with the URL. With a listener set,
            // its answer decides; for example, false lets WebView load the URL itself.
            if (mListener != null)
            {
                return mListener.shouldOverrideUrlLoading(view, url);
            } else
            {
                // Without a listener, the URL is loaded here and true is returned, so links stay
                // in this view.
                loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            if (mListener != null)
            {
                mListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (mListener != null)
            {
                mListener.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (mListener != null)
            {
                mListener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }
    }

    private class CustomerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            if (mListener != null)
            {
                mListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            super.onShowCustomView(view, callback);
        }
    }
}
