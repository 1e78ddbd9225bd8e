/*
 * Builds the LawyerReg.ashx form from fixed values: lawyer identity and login fields, an office
 * location split into province, city, area and street, and a remark. The handler passed in is kept
 * in the inherited mHandler.
 */
package com.dradador.papnb.test;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;

/**
 * 律师注册
 * @ClassName: LvShiZhuCeRequest
 */
public class LvShiZhuCeRequest extends AbsRequest {

	public LvShiZhuCeRequest(Context context, ResultHandler resultCallback) {
		super(context, "LawyerReg.ashx");
		mHandler = resultCallback;
	}

	@Override
	public RequestParams buildParams() {
		RequestParams params = new RequestParams();
		
		params.put("LawyerID", "32058496");
		params.put("LawyerPassword", "52648951");
		params.put("LawyerName", "asdwww");
		params.put("LawyerMobile", "13812654697");
		params.put("LawyerCardID", "320500199001010000");
		params.put("LawyerAddress", "宁波市某某街道");
		params.put("LawyerSex", "0");
		
		// The office fields are separate keys, so each location part is sent on its own rather
		// than as one address string.
		params.put("LawyerOfficeName", "宁波市某某事务所");
		params.put("LawyerOfficeProvince", "江苏省");
		params.put("LawyerOfficeCity", "宁波市");
		params.put("LawyerOfficeArea", "XXX街道");
		params.put("LawyerOfficeStreet", "xxx街道XXX号");
		
		params.put("LawyerRemark", "权威的冯绍峰");
		
		return params;
	}

}
