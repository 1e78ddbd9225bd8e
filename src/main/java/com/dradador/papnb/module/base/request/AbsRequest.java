/*
 * Base for requests sent through HttpReset.post. start asks the subclass for fresh RequestParams
 * on every call and posts them with mHandler to the absolute URL built from the path.
 */
package com.dradador.papnb.module.base.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UrlUtil;

public abstract class AbsRequest {

	protected String					mUrl;
	/**
	 * Not assigned in this class; a subclass sets it before start.
	 */
	protected ResultHandler						mHandler;
	protected RequestParams						mParams;
	protected Context							mContext;

	public AbsRequest(Context context, String url) {
		mContext = context;
		mUrl = UrlUtil.http("203.0.113.10", 80, url);
	}

	public abstract RequestParams buildParams();

	public void start() {
		mParams = buildParams();
		HttpReset.post(mContext, mUrl, mParams, mHandler);
	}

}
