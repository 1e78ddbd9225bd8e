/*
 * Collects an applicant's name, phone, address, ID number and sex, validates them when the Next
 * button is tapped, and saves them under the "jiashu" key through JianGuanOrderHelper. It then
 * opens JiashuNextActivity. The activity itself is the button's click listener. The RadioGroup
 * listener keeps currentSex in step with the checked button.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.IdcardUtil;
import com.dradador.papnb.common.utils.ValidateForm;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

public class JiashuActivity extends Activity implements View.OnClickListener {

	private Button JiashuNextBtn;
	private RadioGroup sex;
	/**
	 * 男和女点击事件的按钮
	 */
	private RadioButton male;
	private RadioButton female;
	/**
	 * 初始值0，代表男，值为1 代表女
	 */
	private int currentSex = 0;
	public final static int MALE = 0;
	public final static int FEMALE = 1;
	/**
	 * 姓名
	 */
	private EditText SQRName;
	/**
	 * 手机号
	 */
	private EditText SQRPhone;
	/**
	 * 地址
	 */
	private EditText SQRAddress;
	/**
	 * 身份证
	 */
	private EditText SQRCardID;
	public static final String REGEX_LENGTHBETWEEN1TO20="^.{1,20}";
	/**
	 * The order must match the values array in onClick. SQRSex gets currentSex as "0" or "1".
	 */
	public String[] fieldName = { "SQRName", "SQRPhone", "SQRAddress",
			"SQRCardID", "SQRSex" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiashulayout);
	
		
		JiashuNextBtn = (Button) findViewById(R.id.jiashu_next);
		JiashuNextBtn.setOnClickListener(this);

		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		sex = (RadioGroup) findViewById(R.id.sex);

		SQRName = (EditText) findViewById(R.id.SQRName);
		SQRPhone = (EditText) findViewById(R.id.SQRPhone);
		SQRAddress = (EditText) findViewById(R.id.SQRAddress);
		SQRCardID = (EditText) findViewById(R.id.SQRCardID);

		// Each branch unchecks the other button and records MALE or FEMALE in currentSex.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.male:
					female.setChecked(false);
					currentSex = MALE;
					break;
				case R.id.female:
					male.setChecked(false);
					currentSex = FEMALE;
					break;
				}
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		// A new ValidateForm is made on each tap, so no rules carry over from an earlier tap.
		ValidateForm form = new ValidateForm();
		form.add(this, SQRName, REGEX_LENGTHBETWEEN1TO20, R.string.jiashu_name_empty, R.string.jiashu_name_err);
		// An optional "+86" or "86", then 1, a digit from 3 to 9 and nine more digits. For example
		// "13812345678" fits and "12012345678" does not.
		form.add(this, SQRPhone, "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)", R.string.input_mobile,R.string.mobile_input_error);
		form.add(this, SQRAddress, "^.{1,200}", R.string.jiashu_address_empty, R.string.jiashu_address_err);
		form.add(this, SQRCardID, "", R.string.input_idcard_num,R.string.input_idcard_num);
		// validateForm() runs before the ID check, so it is called even when an invalid ID then
		// blocks the save. Saving and moving on need both a valid ID and a passing form.
		boolean result = form.validateForm();
		// Unlike the officer page, an empty ID is not let through here, since "" is passed
		// straight to isIdcard.
		if(!IdcardUtil.isIdcard(SQRCardID.getText().toString())){
			Toast.makeText(this,R.string.id_num_error,Toast.LENGTH_SHORT).show();
		}else if (result) {
            String[] values=new String[]{
                                            SQRName.getText().toString(),
                                            SQRPhone.getText().toString(),
                                            SQRAddress.getText().toString(),
                                            SQRCardID.getText().toString(),
                                            currentSex+""
                                        };
            
            
            // Saved before the next page starts. The values follow fieldName's order.
            JianGuanOrderHelper.getInstance().save(this, "jiashu", fieldName, values);
            
			Intent intent=new Intent(this, JiashuNextActivity.class);
			startActivity(intent);
		}

	}

}
