/*
 * Builds the form for the JSHJYY.ashx endpoint: the constructor names the endpoint and keeps the
 * caller's handler, and buildParams returns a new RequestParams holding the same fixed SQR and ZYR
 * fields on every call.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

/**
 * 家属会见
 * @ClassName: JiaShuRequest
 */
public class JiaShuRequest extends AbsRequest {

	public JiaShuRequest(Context context, ResultHandler handler) {
		super(context, "JSHJYY.ashx");
		// mHandler is inherited and is set after super, because Java requires the superclass
		// constructor call to come first.
		mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		
		params.put("SQRName", "xxx");
		params.put("SQRPhone", "13900000000");
		params.put("SQRAddress", "sdfdfs");
		params.put("SQRCardID", "5465165");
		params.put("SQRSex", "0");
		
		params.put("ZYRName", "sdf");
		params.put("ZYRCardType", "0");
		params.put("ZYRCardID", "546561652");
		params.put("ZYRBirthDate", "1989-08-25");
		params.put("ZYRSex", "0");
		params.put("ZYRCauseAction", "按时打算按时打算按时打算按时打算按时打算按时打算按时打算按时打算按时打算按时打算在押人案由在押人案由在押人案由在押人案由在押人案由");
		params.put("ZYRRelationship", "0");
		params.put("ZYRUnit", "sdfsdf");
		
		return params;
	}

}
