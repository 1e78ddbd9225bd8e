/*
 * Registers a new lawyer account: validate() checks the form, onClick copies the fields into a
 * LawyerRegister and sends it with LawyerRegisterRequest, and the handler acts on the reply.
 * Validation runs in stages on one shared ValidateForm: number, passwords, name and phone first,
 * then the ID card and address length, then office name and address, then remark length, stopping
 * at the first stage that fails. A reply containing "不能重复注册" opens a dialog whose login button
 * starts LawyerApplyActivity with the submitted number and password. Any other reply is shown as a
 * toast and the screen is finished. Sex is kept as "0" or "1" in sexVal.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.IdcardUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.ValidateForm;
import com.dradador.papnb.module.subscribe.domain.LawyerRegister;
import com.dradador.papnb.module.subscribe.request.LawyerRegisterRequest;

public class LawyerApplyRegisterActivity extends Activity implements View.OnClickListener {
	private EditText et_lawyer_num, et_password, et_confirm_password,
			et_lawyer_name, et_phone, et_address, et_lawyer_officeName,
			et_lawyer_officeAddress, et_remark, et_idCard;
	private RadioButton male, female;
	private Button register_btn;
	private RadioGroup sex;
	
	/**
	 * Holds the most recently created instance, assigned in init.
	 */
	public static LawyerApplyRegisterActivity instance = null;

	/**
	 * Set in onClick before the request starts, so the duplicate-registration dialog reads the
	 * number and password that were just submitted.
	 */
	private LawyerRegister register;
	private ValidateForm validateForm;
	private String sexVal;
	
	private ResultHandler handler = new ResultHandler() {

		// Kept as a field so the cancel button's listener can dismiss the dialog it belongs to;
		// create() assigns it before the dialog is shown.
		AlertDialog alertDialog = null;
		@Override
		protected void onStart() {
			UiUtil.toast(LawyerApplyRegisterActivity.this, getString(R.string.register_now));
		}

		@Override
		protected void onSuccess(String response) {
			// The reply text alone decides the branch: indexOf returns -1 when the "cannot
			// register again" phrase is absent, which sends the reply to the else branch.
			if(response.indexOf("不能重复注册")>=0)
			{
				alertDialog = new AlertDialog.Builder(LawyerApplyRegisterActivity.this)
				.setTitle("警务服务")
				.setMessage(response)
				.setPositiveButton("立即登录",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LawyerApplyRegisterActivity.this,
								LawyerApplyActivity.class);
						intent.putExtra("lawyerNum", register.getLawyerNum());
						intent.putExtra("lawyerPwd", register.getLawyerPwd());
						startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
				// A touch outside the dialog does not close it.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
				
			}else
			{
				Toast.makeText(LawyerApplyRegisterActivity.this, response,
						Toast.LENGTH_LONG).show();
				// Any reply without the phrase is shown in full and the registration screen is
				// closed, so the entered form is not kept.
				LawyerApplyRegisterActivity.this.finish();
			}
		}

		@Override
		protected void onFailure(String message) {
			Toast.makeText(LawyerApplyRegisterActivity.this, message,
					Toast.LENGTH_LONG).show();
		}

		// Does nothing here; onStart only shows a toast, so this screen uses no loading dialog.
		@Override
		protected void onFinish() {
		}
	};

	/**
	 * Length rules passed to ValidateForm: 1 to 20, 1 to 100 and 6 to 20 characters counted from
	 * the start of the text.
	 */
	private static final String CHECKLENGTH_20 = "^.{1,20}";
	private static final String CHECKLENGTH_100 = "^.{1,100}";
	private static final String CHECKLENGTH_6TO20 = "^.{6,20}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_registe);
		init();
	}

	/**
	 * validateForm is cleared before each stage so rules from an earlier click or stage are not
	 * checked again; the method returns false at the first failing stage, after that stage has
	 * reported its message.
	 */
	private Boolean validate() {
		// Optional "+86" or "86" prefix, then 11 digits starting with 13 to 19.
		// "+8613812345678" passes, "12012345678" fails.
		final String PHONE_PATTERN_1 = "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)";
		// Digits, ASCII letters, CJK characters, '@' and '.', 3 to 20 of them.
		final String LAWYERNUM_PATTERN  = "^[0-9a-zA-Z\\u4e00-\\u9fa5@.]{3,20}$";
		validateForm.clear();
		validateForm.add(this, et_lawyer_num, LAWYERNUM_PATTERN, // 长度限制(3-20)字符
				R.string.lawyer_num_isNone, R.string.lawyer_num_format);
		validateForm.add(this, et_password, CHECKLENGTH_6TO20, // 长度限制6~20个字符
				R.string.lawyer_pwd_isNone, R.string.lawyer_confirmPwd_outofLength);
		validateForm.add(this, et_confirm_password, CHECKLENGTH_6TO20,// 长度限制6~20个字符
				R.string.lawyer_confirmPwd_isNone,R.string.lawyer_confirmPwd_outofLength);
		// Two-field overload with the "equals" rule, the password-match check named in its
		// comment, using password_differenet_confirm_pass as its second message.
		validateForm.add(this, et_password, et_confirm_password ,// 密码比较
				"equals", R.string.lawyer_confirmPwd_outofLength, R.string.password_differenet_confirm_pass);
		validateForm.add(this, et_lawyer_name, CHECKLENGTH_20,
				R.string.lawyer_name_isNone, R.string.lawyer_name_outofLength);
		validateForm.add(this, et_phone,PHONE_PATTERN_1,// 手机验证
				R.string.lawyer_phone_isNone, R.string.mobile_input_error);

		final boolean result = validateForm.validateForm();
		if (!result) {
			return result;
		} else if(!IdcardUtil.isIdcard(et_idCard.getText().toString())){//这边当结果验证为true的时候才去验证身份证合法性
			Toast.makeText(this, getString(R.string.id_num_error),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (et_address.getText().length() > 100) { 
			// 地址非必填，只手动验证长度
			UiUtil.toast(this, getString(R.string.lawyer_address_outofLength));
			return false;
		}

		// Second stage: office name and address, each required and at most 100 characters.
		validateForm.clear();
		validateForm.add(this, et_lawyer_officeName, CHECKLENGTH_100,
				R.string.lawyer_officeName_isNone,
				R.string.lawyer_officeName_outofLength);
		validateForm.add(this, et_lawyer_officeAddress, CHECKLENGTH_100,
				R.string.lawyer_officeAddress_isNone,
				R.string.lawyer_officeAddress_outofLength);

		final boolean result1 = validateForm.validateForm();
		if (!result1) {
			return result1;
		} else if (et_remark.getText().length() > 500) {
			// The remark is optional; only a length over 500 is refused, so 501 characters fails
			// and an empty remark passes.
			UiUtil.toast(this, getString(R.string.lawyer_remark_outofLength));
			return false;
		}

		// result1 is true here, since every failing path has already returned.
		return result1;
	}

	/**
	 * 控件初始化
	 * 
	 * */
	private void init() {
		validateForm = new ValidateForm();
		instance = this;
		et_lawyer_num = (EditText) findViewById(R.id.lawyer_num);
		et_password = (EditText) findViewById(R.id.lawyer_register_pwd);
		et_confirm_password = (EditText) findViewById(R.id.lawyer_register_confirm_pwd);
		et_lawyer_name = (EditText) findViewById(R.id.lawyer_register_name);
		et_phone = (EditText) findViewById(R.id.lawyer_register_phone);
		et_address = (EditText) findViewById(R.id.lawyer_register_address);
		et_idCard = (EditText) findViewById(R.id.lawyer_register_idCard);
		et_lawyer_officeName = (EditText) findViewById(R.id.lawyer_office_name);
		et_lawyer_officeAddress = (EditText) findViewById(R.id.lawyer_register_office_address);
		et_remark = (EditText) findViewById(R.id.lawyer_register_remark);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		sex = (RadioGroup) findViewById(R.id.sex);
		// Male is assumed until the user picks a sex, so "0" is sent when neither button is
		// chosen.
		sexVal = "0";
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.male:
					female.setChecked(false);
					sexVal = "0";
					break;
				case R.id.female:
					male.setChecked(false);
					sexVal = "1";
					break;
				}
			}
		});
		register_btn = (Button) findViewById(R.id.lawyer_register_btn);
		register_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A new LawyerRegister and a new request are created on each tap, only after validate()
		// passes.
		if (validate()) {
			register = new LawyerRegister();
			register.setLawyerNum(et_lawyer_num.getText().toString()); // 律师执业证号
			register.setLawyerPwd(et_password.getText().toString()); // 律师密码
			register.setLawyerName(et_lawyer_name.getText().toString()); // 律师姓名
			register.setLawyerPhone(et_phone.getText().toString()); // 律师电话
			register.setLawyerIdCard(et_idCard.getText().toString()); // 律师身份证
			register.setLawyeraddress(et_address.getText().toString()); // 律师地址
			register.setSex(sexVal); // 律师性别
			register.setOfficeName(et_lawyer_officeName.getText().toString()); // 事务所名称
			register.setOfficeAddress(et_lawyer_officeAddress.getText()
					.toString()); // 事务所地址
			register.setRemark(et_remark.getText().toString()); // 备注

			LawyerRegisterRequest lawyerRegisterRequest = new LawyerRegisterRequest(
					LawyerApplyRegisterActivity.this, handler, register);
			lawyerRegisterRequest.start();

		}
	}

}
