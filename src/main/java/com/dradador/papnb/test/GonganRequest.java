/*
 * Builds an AbsRequest for the GATXTSYY.ashx endpoint with the same set of form keys as
 * FayuanRequest but different fixed values. The constructor stores the handler used by
 * AbsRequest.start, and buildParams is called once per start.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

public class GonganRequest extends AbsRequest {

	public GonganRequest(Context context, ResultHandler handler) {
		super(context, "GATXTSYY.ashx");
		this.mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		// 提审问讯陪同警员信息 
		params.put("AccompanyPoliceCardID", "654654546");
		params.put("AccompanyPoliceCaseUnits", "sdffsd");
		params.put("AccompanyPoliceDoc", "0");
		params.put("AccompanyPoliceName", "sdfsd");
		params.put("AccompanyPoliceNumber", "56");
		params.put("AccompanyPolicePhoneNumber", "54656415");
		// 提审问讯申请信息 
		params.put("ApplayTime", "2014-08-28,下午");
		params.put("PoliceCardID", "546561652");
		params.put("PoliceCaseUnits", "sdfdsf");
		params.put("PoliceDoc", "0");
		params.put("PoliceName", "sdf");
		params.put("PoliceNumber", "654");
		params.put("PolicePhoneNumber", "5564564");
		
		//在押人身份信息-案由 
		
		params.put("PrisonerCauseAction", "在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由在押人案由");
		
		// The code fields PoliceDoc, AccompanyPoliceDoc, PrisonerCredentials and PrisonerSex are
		// "0" here, where FayuanRequest sends "1".
		params.put("PrisonerCredentials", "0");
		params.put("PrisonerDateBirth", "2014-08-25");
		params.put("PrisonerIDNumber", "6545");
		params.put("PrisonerName", "dsfs");
		
		params.put("PrisonerSex", "0");
		
		return params;
	}

}
