/*
 * Builds the login call for the server's user-login service. The constructor fixes the service
 * path and stores the handler in the inherited mHandler field. buildParams turns the stored name
 * and password into the userName and password form parameters.
 */
package com.dradador.papnb.module.profile.ui.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;

public class LoginRequest extends AbsRequest {
	private String userName;
	private String userPwd;
	
	public LoginRequest(Context context, String userName, String userPwd, ResultHandler handler) {
		super(context, "app/Service/UserLogin.ashx");
		this.userName = userName;
		this.userPwd = userPwd;
		mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("userName", userName);
		// The server key is password, not userPwd.
		params.put("password", userPwd);
		
		return params;
	}

}
