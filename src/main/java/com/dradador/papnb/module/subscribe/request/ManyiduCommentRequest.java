/*
 * Sends a rating to app/JGService/MYDPJ.ashx built from the three strings given to the
 * constructor, each as one named parameter.
 */
package com.dradador.papnb.module.subscribe.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;

public class ManyiduCommentRequest extends AbsRequest {

	private String bh;
	private String rate;
	private String bz;

	public ManyiduCommentRequest(Context context, String bh, String rate,
			String bz, ResultHandler handler) {
		super(context, "app/JGService/MYDPJ.ashx");
		this.mHandler = handler;
		this.bh = bh;
		this.rate = rate;
		this.bz = bz;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		// The constructor order bh, rate, bz maps to YYBH, PF and BZ in the same order.
		params.put("YYBH", bh);
		params.put("PF", rate);
		params.put("BZ", bz);


		return params;
	}

}
