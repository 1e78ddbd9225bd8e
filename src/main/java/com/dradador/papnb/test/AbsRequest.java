package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public abstract class AbsRequest {
	protected Context mContext;
	protected String mUrl;
	protected ResultCallback mHandler;
	protected RequestParams mParams;
	
	public AbsRequest(Context context, String path){
		this.mContext = context;
		this.mUrl = "http://203.0.113.10/app/JGService/" + path;
	}

	public void start() {
		mParams = buildParams();
		HttpCenter.post(mContext, mUrl, mParams, mHandler);
	}

	public abstract RequestParams buildParams();

}
