/*
 * Sends three fixed fields, YYBH, PF and BZ, to MYDPJ.ashx, with the handler passed to the
 * constructor kept in mHandler; the PF value is a number sent as text.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

/**
 * 满意度评价
 * @ClassName: ManYiRequest
 */
public class ManYiRequest extends AbsRequest {

	public ManYiRequest(Context context, ResultHandler callback) {
		super(context, "MYDPJ.ashx");
		mHandler = callback;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("YYBH", "LS20140903029537");
		params.put("PF", "3");
		params.put("BZ", "sdfds");
		return params;
	}

}
