/*
 * Sends a LawyerID and LawyerPassword pair, both fixed strings, to LawyerLogin.ashx, with the
 * handler given to the constructor kept in mHandler.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

public class LvShiLoginRequest extends AbsRequest {

	public LvShiLoginRequest(Context context, ResultHandler handler) {
		super(context, "LawyerLogin.ashx");
		mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("LawyerID", "11111111111111111");
		params.put("LawyerPassword", "123456");
		return params;
	}

}
