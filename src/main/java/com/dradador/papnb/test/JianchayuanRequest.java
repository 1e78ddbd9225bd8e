/*
 * Builds the form for the JCYTXTSYY.ashx endpoint from hard-coded values: accompanying police,
 * police, application time and prisoner fields. Each buildParams call returns a fresh
 * RequestParams, and the caller's handler is kept in the inherited mHandler.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

/**
 * 检察院提讯预约
 * @ClassName: JianchayuanRequest
 */
public class JianchayuanRequest extends AbsRequest {

	public JianchayuanRequest(Context context, ResultHandler handler) {
		super(context, "JCYTXTSYY.ashx");
		mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		
		params.put("AccompanyPoliceCardID", "654654546");
		params.put("AccompanyPoliceCaseUnits", "sdffsd");
		params.put("AccompanyPoliceDoc", "0");
		params.put("AccompanyPoliceName", "sdfsd");
		params.put("AccompanyPoliceNumber", "56");
		params.put("AccompanyPolicePhoneNumber", "54656415");
		
		// The key is spelled ApplayTime here, and its value pairs a date with a half-day word
		// after a comma.
		params.put("ApplayTime", "2014-08-28,下午");
		
		params.put("PoliceCardID", "546561652");
		params.put("PoliceCaseUnits", "sdfdsf");
		params.put("PoliceDoc", "0");
		params.put("PoliceName", "sdf");
		params.put("PoliceNumber", "654");
		params.put("PolicePhoneNumber", "5564564");
		
		// Three literals are joined at compile time into one long cause text.
		params.put("PrisonerCauseAction", "在押人案由在押人案由在押人案由在押人案由在押人案由" + "在押人案由在押人案由在押人案由在押人案由在押人案由" + "在押人案由在押人案由在押人案由在押人案由在押人案由");
		params.put("PrisonerCredentials", "0");
		params.put("PrisonerDateBirth", "2014-08-25");
		params.put("PrisonerIDNumber", "6545");
		params.put("PrisonerName", "dsfs");
		params.put("PrisonerSex", "0");
		
		return params;
	}
}
