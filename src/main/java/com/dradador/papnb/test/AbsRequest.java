/*
 * Sends a form POST to a fixed server endpoint. The constructor builds the URL from a fixed host,
 * port 80, and "app/JGService/" plus the given path. start then asks the subclass for parameters
 * and posts them with mHandler.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UrlUtil;

public abstract class AbsRequest {
	protected Context mContext;
	protected String mUrl;
	protected ResultHandler mHandler;
	protected RequestParams mParams;
	
	public AbsRequest(Context context, String path){
		this.mContext = context;
		this.mUrl = UrlUtil.http("203.0.113.10", 80, "app/JGService/" + path);
	}

	/**
	 * mHandler is passed as it stands, so a subclass must set it before start is called.
	 */
	public void start() {
		mParams = buildParams();
		HttpReset.post(mContext, mUrl, mParams, mHandler);
	}

	public abstract RequestParams buildParams();

}
