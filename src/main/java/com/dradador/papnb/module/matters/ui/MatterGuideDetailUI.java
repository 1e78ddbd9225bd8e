/*
 * Builds the guide request URL from the caseGuid extra and fetches it once when the screen is
 * created. On success it reads the JSON object's casename and content into the two text views.
 */
package com.dradador.papnb.module.matters.ui;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.module.BaseActivity;

/**
 * One office guide: its name and its text, fetched from the guide service by the extra
 * "caseGuid". A refusal shows as a toast.
 */
public class MatterGuideDetailUI extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.matter_guide_detail);
		// The extra is appended to the query as it stands, and string concatenation turns a
		// missing extra into the text null.
		String url = UrlUtil.http("203.0.113.10", 80, "app/Service/BSZNCaseJson.ashx?type=2&caseGuid="
				+ getIntent().getStringExtra("caseGuid"));
		HttpReset.get(this, url, new ResultHandler(true) {
			@Override
			protected void onSuccess(String result) {
				// The base handler's own success handling runs first. Then the result is parsed as
				// one JSON object, and a missing key leaves its view empty.
				super.onSuccess(result);
				JSONObject guide = JSON.parseObject(result);
				getTextView(R.id.txt_guide_name).setText(guide.getString("casename"));
				getTextView(R.id.txt_guide_content).setText(guide.getString("content"));
			}
		});
	}
}
