/*
 * Sends a lawyer login to app/JGService/LawyerLogin.ashx with the id and password given to the
 * constructor.
 */
package com.dradador.papnb.module.subscribe.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;

public class LvShiLoginRequest extends AbsRequest {

	private String id;
	private String pwd;

	public LvShiLoginRequest(Context context, String id, String pwd,
			ResultHandler handler) {
		super(context, "app/JGService/LawyerLogin.ashx");
		this.mHandler = handler;
		this.id = id;
		this.pwd = pwd;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		// The id goes out as LawyerID and the pwd as LawyerPassword, the same names the
		// registration request uses.
		params.put("LawyerID", id);
		params.put("LawyerPassword", pwd);
		return params;
	}
}
