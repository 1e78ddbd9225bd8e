/*
 * Builds the LawyerApply.ashx form from fixed values in groups: the lawyer, an accompanying lawyer
 * with the same fields under an Accompany prefix, the client, the prisoner, an apply time and a
 * UserDBID. The caller's ResultHandler is stored in the inherited mHandler.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

/**
 * 律师预约
 * @ClassName: LvShiYUYueRequest
 */
public class LvShiYUYueRequest extends AbsRequest {

	public LvShiYUYueRequest(Context context, ResultHandler resultCallback) {
		super(context, "LawyerApply.ashx");
		mHandler = resultCallback;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		
		params.put("LawyerName", "djajsd");
		params.put("LawyerID", "12345600");
		params.put("LawyerMobile", "139562487952");
		params.put("LawyerOfficeName", "宁波市某某事务所");
		params.put("LawyerCardID", "320516478895228");
		params.put("LawyerEntrustType", "0");
		params.put("LawyerDoc", "1");
		
		params.put("AccompanyLawyerName", "dasdasd");
		params.put("AccompanyLawyerID", "25601458");
		params.put("AccompanyLawyerMobile", "1395268749");
		params.put("AccompanyLawyerOfficeName", "宁波市某某事务所");
		params.put("AccompanyLawyerCardID", "320516478895228");
		params.put("AccompanyLawyerEntrustType", "0");
		params.put("AccompanyLawyerDoc", "1");
		
		
		params.put("ClientName", "asdw");
		params.put("ClientCardID", "568492500032");
		params.put("ClientMobile", "13812654798");
		
		params.put("PrisonerName", "asdweq");
		params.put("PrisonerCardType", "2");
		params.put("PrisonerCardID", "3205168497");
		params.put("PrisonerBirthDate", "2014-02-06");
		params.put("PrisonerSex", "0");
		params.put("PrisonerCause", "在押人案由在在押人案由在在押人案由在在押人案由在在押人案由在在押人案由在在押人案由在" + "在押人案由在押人案由在押人案由在押人案由在押人案由");
		
		// ApplyTime is a date and a half-day word joined by a comma, the same shape as ApplayTime
		// in JianchayuanRequest.
		params.put("ApplyTime", "2014-08-05,上午");
		
		// UserDBID is sent as a string with a leading zero, so the zero stays part of the text
		// instead of being lost as a number.
		params.put("UserDBID", "0213");
		
		return params;
	}

}
