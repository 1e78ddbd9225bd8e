/*
 * Logs a lawyer in with a number and password and, on success, caches the lawyer's details and
 * opens LawyerInfoActivity. The login button checks that both fields are filled, then starts
 * LvShiLoginRequest with the shared handler, which shows a loading dialog until the request
 * finishes. The response is read twice: as a Lawyer object handed to the next screen, and as a
 * JSON object whose six keys are saved under "lvshi" through JianGuanOrderHelper. The register
 * button opens LawyerApplyRegisterActivity, whose "login now" button can send a number and
 * password back for onNewIntent to put into the fields.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.module.subscribe.domain.Lawyer;
import com.dradador.papnb.module.subscribe.request.LvShiLoginRequest;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

import org.json.JSONObject;

public class LawyerApplyActivity extends Activity {
	private EditText lawyerid,lawyerpwd;
	private LinearLayout login_module;
	private Button login_button, registe_button;

	/**
	 * JSON keys copied from the login response into the cache; values[i] receives the value of
	 * keys[i].
	 */
	private String[] keys = new String[] { "LawyerID", "LawyerMobile",
			"LawyerOfficeName", "LawyerName", "UserDBID", "LawyerCardID" };

	private ResultHandler handler = new ResultHandler() {
		@Override
		protected void onSuccess(String response) {
			super.onSuccess(response);
			// fastjson maps the whole response onto Lawyer; since the object is then passed to
			// putExtra, Lawyer is a Serializable or Parcelable type.
			Lawyer lawyer = JSON.parseObject(response, Lawyer.class);
			String[] values = new String[keys.length];
			// If a key is missing, getString throws and the login is reported as failed; nothing is
			// cached and the next page is not opened.
			try {
				JSONObject obj = new JSONObject(response);
				for (int i = 0; i < keys.length; ++i) {
					values[i] = obj.getString(keys[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Calling onFailure here shows the same toast as a failed request, and the return
				// skips both caching and navigation.
				onFailure(getString(R.string.json_parse_ex));
				return;
			}
			JianGuanOrderHelper.getInstance().save(LawyerApplyActivity.this,
					"lvshi", keys, values);
			Intent intent = new Intent(LawyerApplyActivity.this,
					LawyerInfoActivity.class);
			intent.putExtra("lawyer", lawyer);
			startActivity(intent);
		}

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
			Toast.makeText(LawyerApplyActivity.this, message, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected void onFullLoad(String message) {
			super.onFullLoad(message);
			Toast.makeText(LawyerApplyActivity.this, message, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(LawyerApplyActivity.this, "正在登陆,请稍后...");
		}

		@Override
		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyerapply);
		login_button = (Button) findViewById(R.id.lawyer_login);
		registe_button = (Button) findViewById(R.id.lawyer_registe);
		lawyerid = (EditText) findViewById(R.id.lawyerid);
		lawyerpwd = (EditText) findViewById(R.id.lawyerpwd);
		login_module = (LinearLayout) findViewById(R.id.lawyer_login_module);
		login_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, so with both fields empty only the missing-number
				// message is shown.
				if (TextUtils.isEmpty(lawyerid.getText().toString()))
				{
					Toast.makeText(LawyerApplyActivity.this, R.string.lawyer_num_isNone, Toast.LENGTH_SHORT)
					.show();
				} else if(TextUtils.isEmpty(lawyerpwd.getText().toString()))
				{
					Toast.makeText(LawyerApplyActivity.this, R.string.user_pwd_required, Toast.LENGTH_SHORT)
					.show();
				}else
				{
					LvShiLoginRequest request = new LvShiLoginRequest(
							LawyerApplyActivity.this, lawyerid.getText()
									.toString(), lawyerpwd.getText().toString(),
							handler);
					request.start();
				}
			}
		});
		
		registe_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LawyerApplyActivity.this,
						LawyerApplyRegisterActivity.class);
				startActivity(intent);
			}
		});

		// Plays the login_module_move animation on the login panel each time the screen is
		// created.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.login_module_move);
		login_module.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {

			// Fills both fields from the "lawyerNum" and "lawyerPwd" extras that the registration
			// screen sets; the user still has to press login.
			lawyerid.setText(intent.getStringExtra("lawyerNum"));
			lawyerpwd.setText(intent.getStringExtra("lawyerPwd"));
		}
	}
}
