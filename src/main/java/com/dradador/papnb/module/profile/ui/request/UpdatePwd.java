/*
 * Builds the password-change call for the server's user-modify-password service. It sends only the
 * stored user guid and the new password, with no old password.
 */
package com.dradador.papnb.module.profile.ui.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.base.request.AbsRequest;

public class UpdatePwd extends AbsRequest{

	private String newPwd;
	
	public UpdatePwd(Context context, String newPwd, ResultHandler handler){
		super(context, "app/Service/UserModifyPwd.ashx");
		mHandler = handler;
		this.newPwd = newPwd;
	}
	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		// The guid is read from preferences when the parameters are built, not when the request is
		// constructed, so it reflects whatever value is stored at that moment.
		params.put("guid", SharePrefManager.getGuid());
		params.put("password", newPwd);
		return params;
	}

}
