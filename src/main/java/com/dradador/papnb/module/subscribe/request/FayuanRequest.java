/*
 * Builds the request for app/JGService/FYTXTSYY.ashx. It copies every key and value stored under
 * "fayuan" in JianGuanOrderHelper into the parameters, so the form screens must have filled that
 * group first.
 */
package com.dradador.papnb.module.subscribe.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.module.base.request.AbsRequest;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

import java.util.Set;

public class FayuanRequest extends AbsRequest {

	public FayuanRequest(Context context, ResultHandler handler) {
		super(context, "app/JGService/FYTXTSYY.ashx");
		this.mHandler = handler;
	}

	@Override
	public RequestParams buildParams() {
		JianGuanOrderHelper module = JianGuanOrderHelper.getInstance();
		// Values are read only when buildParams runs. The key set of the "fayuan" group decides
		// which parameters are sent.
		Set<String> keys = module.getSet("fayuan");
		RequestParams params = new RequestParams();
		for (String k : keys) {
			params.put(k, module.getValue("fayuan", k));
		}
		return params;
	}

}
