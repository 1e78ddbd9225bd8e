/*
 * Sends a lawyer registration to app/JGService/LawyerReg.ashx. It maps each LawyerRegister getter
 * to one named parameter, so the register must be non-null when the parameters are built.
 */
package com.dradador.papnb.module.subscribe.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;
import com.dradador.papnb.module.subscribe.domain.LawyerRegister;

public class LawyerRegisterRequest extends AbsRequest {

	private LawyerRegister register;

	public LawyerRegisterRequest(Context context, ResultHandler handler,
			LawyerRegister register) {
		super(context, "app/JGService/LawyerReg.ashx");
		this.mHandler = handler;
		this.register = register;
	}

	@Override
	public RequestParams buildParams() {
		// The mapping is lawyerNum to LawyerID and lawyerPwd to LawyerPassword; lawyeraddress and
		// officeAddress go to LawyerAddress and LawyerOfficeAddress. Fields read at build time, so
		// changes to register before then are included.
		RequestParams params = new RequestParams();
		params.put("LawyerID", register.getLawyerNum());
		params.put("LawyerPassword", register.getLawyerPwd());
		params.put("LawyerName", register.getLawyerName());
		params.put("LawyerMobile", register.getLawyerPhone());
		params.put("LawyerCardID", register.getLawyerIdCard());
		params.put("LawyerAddress", register.getLawyeraddress());

		params.put("LawyerSex",register.getSex());
		params.put("LawyerOfficeName", register.getOfficeName());
		params.put("LawyerOfficeAddress", register.getOfficeAddress());
		params.put("LawyerRemark", register.getRemark());

		return params;
	}

}
