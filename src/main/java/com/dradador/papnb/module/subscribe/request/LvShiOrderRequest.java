/*
 * Builds the lawyer appointment request for app/JGService/LawyerApply.ashx from every key and
 * value stored under "lvshi" in JianGuanOrderHelper.
 */
package com.dradador.papnb.module.subscribe.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

import java.util.Set;

public class LvShiOrderRequest extends AbsRequest {

	public LvShiOrderRequest(Context context, ResultHandler handler) {
		super(context, "app/JGService/LawyerApply.ashx");
		this.mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		JianGuanOrderHelper helper = JianGuanOrderHelper.getInstance();
		RequestParams params = new RequestParams();
		// The key set of the "lvshi" group decides which parameters go out, so the screens must
		// store all of them before this runs.
		Set<String> keys = helper.getSet("lvshi");
		for (String key : keys) {
			params.put(key, helper.getValue("lvshi", key));
		}
		return params;
	}

}
