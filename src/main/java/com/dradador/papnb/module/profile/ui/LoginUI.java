/*
 * Login screen that prefills the user name and password saved in SharePrefManager and plays an
 * entry animation. login() checks that the name and then the password are not empty, moving focus
 * to the first empty field; only then does it send a LoginRequest. handler shows a load dialog
 * while the request runs. On success it parses the response as a SysUser, saves the user, password
 * and logged-in flag, then closes the screen.
 */
package com.dradador.papnb.module.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.profile.domain.SysUser;
import com.dradador.papnb.module.profile.ui.request.LoginRequest;

public class LoginUI extends BaseActivity {
	
	private EditText mUserName;

	private EditText mPassword;
	
	private String className;
	
	private LinearLayout loginModule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setupViews();
	}

	private void setupViews() {
		mUserName = getEditText(R.id.txt_name);
		mPassword = getEditText(R.id.txt_pwd);

		loginModule=(LinearLayout)findViewById(R.id.login_module);
		
		mUserName.requestFocus();
		
		processRemberAccountInfo();
		
		Intent intent = getIntent();
		
		// Set only when the extra is present; otherwise className stays null.
		if(intent.getStringExtra("className")!=null)
		  className=intent.getStringExtra("className");
		
		Animation animation = AnimationUtils.loadAnimation(LoginUI.this,R.anim.login_module_move);
		loginModule.startAnimation(animation);
	}
	
	private void processRemberAccountInfo(){
		
		// Restores the last saved account, so a returning user can log in without typing.
		mUserName.setText(SharePrefManager.getAccountName());
		mPassword.setText(SharePrefManager.getAccountPwd());
	}

	public void login(View view) {
		String _name = mUserName.getText().toString();
		String _pwd = mPassword.getText().toString();

		// The name is checked before the password, so only one message shows at a time, for the
		// first empty field.
		if (TextUtils.isEmpty(_name)) {
			UiUtil.toast(this, getString(R.string.user_name_required));
			mUserName.requestFocus();
		} 
		else if(TextUtils.isEmpty(_pwd)){
			UiUtil.toast(this, getString(R.string.user_pwd_required));
			mPassword.requestFocus();
		}
		else {
			// The request reports back through handler, which owns the dialog and the saving of
			// the result.
			LoginRequest loginRequest = new LoginRequest(this, _name, _pwd, handler);
			loginRequest.start();
		}
	}

	
	/**
	 * The dialog opened in onStart is always closed in onFinish; onSuccess saves the user and
	 * finishes the activity.
	 */
	private ResultHandler handler = new ResultHandler(true) {

		@Override
		protected void onStart() {
			DialogUtil.showLoadDialog(LoginUI.this, LoginUI.this.getString(R.string.login_now));
		}

		@Override
		protected void onSuccess(String response) {
			saveUserInfo(response);
			UiUtil.toast(LoginUI.this, LoginUI.this.getString(R.string.login_succ));
			
			finish();
		}

		@Override
		protected void onFinish() {
			DialogUtil.closeLoadDialog();
		}
	};

	public void register(View view) {
		Intent register = new Intent(this, RegisterUI.class);
		startActivity(register);
	}
	public void saveUserInfo(String response) {
		SysUser user = JSON.parseObject(response, SysUser.class);
		// Saves the password field's text at response time, along with the parsed user and the
		// logged-in flag that other screens read through SharePrefManager.
		SharePrefManager.setAccountPwd(mPassword.getText().toString());
		SharePrefManager.setSysUser(user);
		SharePrefManager.setIsLogin(true);
	}

}
