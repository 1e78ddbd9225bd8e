/*
 * Builds the profile-update call for the server's user-modify-info service from one SysUser.
 * buildParams maps the user's fields to the same keys that registration uses, without a password.
 * The guid key is part of that set, so whatever the user object holds there is sent along with the
 * edited fields.
 */
package com.dradador.papnb.module.profile.ui.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;
import com.dradador.papnb.module.profile.domain.SysUser;

public class UpdateProfileRequest extends AbsRequest {

	private SysUser sysUser;
	
	public UpdateProfileRequest(Context context, SysUser user, ResultHandler handler) {
		super(context, "app/Service/UserModifyInfo.ashx");
		this.sysUser = user;
		mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("address", sysUser.getAddress());
		params.put("aliasName", sysUser.getAliasName());
		params.put("csny", sysUser.getCSNY());
		params.put("emsdz", sysUser.getEMSDZ());
		params.put("email", sysUser.getEmail());
		params.put("guid", sysUser.getGuid());
		params.put("hyzk", sysUser.getHYZK());
		params.put("jg", sysUser.getJG());
		params.put("lastLoginDate", sysUser.getLastLoginDate());
		params.put("linkName", sysUser.getLinkName());
		params.put("mz", sysUser.getMZ());
		params.put("mobile", sysUser.getMobile());
		params.put("postcode", sysUser.getPostcode());
		params.put("qq", sysUser.getQQ());
		params.put("telephone", sysUser.getTelephone());
		params.put("userCode", sysUser.getUserCode());
		params.put("userName", sysUser.getUserName());
		// Unlike registration, userType and xb are passed without string conversion. Which
		// RequestParams.put overload runs therefore depends on the return types of their getters.
		params.put("userType", sysUser.getUserType());
		params.put("xb", sysUser.getXB());
		params.put("xl", sysUser.getXL());
		// No password key is added here. Passwords are sent only by the registration and
		// password-change requests.
		params.put("zzmm", sysUser.getZZMM());
		
		return params;
	}

}
