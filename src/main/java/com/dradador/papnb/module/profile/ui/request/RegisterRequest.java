/*
 * Builds the registration call for the server's user-registration service from one SysUser.
 * buildParams copies each SysUser getter into a form parameter under a fixed key. The key set
 * matches the profile update request, plus a password entry.
 */
package com.dradador.papnb.module.profile.ui.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;
import com.dradador.papnb.module.profile.domain.SysUser;

public class RegisterRequest extends AbsRequest {

	private SysUser user;
	
	public RegisterRequest(Context context, SysUser user, ResultHandler handler) {
		super(context, "app/Service/UserReg.ashx");
		this.user = user;
		mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("address", user.getAddress());
		params.put("aliasName", user.getAliasName());
		params.put("csny", user.getCSNY());
		params.put("emsdz", user.getEMSDZ());
		params.put("email", user.getEmail());
		params.put("guid", user.getGuid());
		params.put("hyzk", user.getHYZK());
		params.put("jg", user.getJG());
		params.put("lastLoginDate", user.getLastLoginDate());
		params.put("linkName", user.getLinkName());
		params.put("mz", user.getMZ());
		params.put("mobile", user.getMobile());
		params.put("postcode", user.getPostcode());
		params.put("qq", user.getQQ());
		params.put("telephone", user.getTelephone());
		params.put("userCode", user.getUserCode());
		params.put("userName", user.getUserName());
		// Appending an empty string sends the value in its string form, so a userType of 2 goes
		// out as "2". xb is sent the same way on the next line.
		params.put("userType", user.getUserType() + "");
		params.put("xb", user.getXB() + "");
		params.put("xl", user.getXL());
		params.put("zzmm", user.getZZMM());
		// Of the two SysUser-based requests, only registration sends the password.
		params.put("password", user.getPassword());
		return params;
	}

}
