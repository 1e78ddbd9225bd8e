/*
 * Builds an AbsRequest for the FYTXTSYY.ashx endpoint with fixed form fields: the questioning
 * officer, the accompanying officer, the application time and the detainee's details. The
 * constructor stores the handler that AbsRequest.start passes to HttpReset.post. buildParams
 * creates a new parameter set on every start call, so repeated starts send the same values.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

/**
 * 功能描述： 法院提讯提审远程请求封装类
 */
public class FayuanRequest extends AbsRequest {

	public FayuanRequest(Context context, ResultHandler handler) {
		super(context, "FYTXTSYY.ashx");
		this.mHandler = handler;
	}
	
	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		// 提审问讯警员信息
		params.put("PoliceCardID", "125468");
		params.put("PoliceCaseUnits", "宁波市某某法院");
		params.put("PoliceDoc", "1");
		params.put("PoliceName", "站三三");
		params.put("PoliceNumber", "25640");
		params.put("PolicePhoneNumber", "13900000000");
		// 提审陪同警员信息 
		params.put("AccompanyPoliceCardID", "32054698715");
		params.put("AccompanyPoliceCaseUnits", "宁波市某某法院");
		params.put("AccompanyPoliceDoc", "1");
		params.put("AccompanyPoliceName", "站三三");
		params.put("AccompanyPoliceNumber", "256104");
		params.put("AccompanyPolicePhoneNumber", "5264789");
		// 提审问讯申请信息 
		params.put("ApplayTime", "2014-08-28,下午");
		// 在押人身份信息-案由 
		
		params.put("PrisonerCauseAction", "在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由");
		
		// 证件类型 文书规范 
		params.put("PrisonerCredentials", "1");
		
		params.put("PrisonerDateBirth", "2014-08-25");
		params.put("PrisonerIDNumber", "52648792");
		params.put("PrisonerName", "站三三");
		
		params.put("PrisonerSex", "1");		
		return params;
	}

}
