/*
 * Collects a person's details for a "jiashu" appointment, checks them, caches them and sends the
 * booking request. onCreate wires the views: a radio group keeps currentSex at 0 or 1, and the two
 * listened spinners report their positions into currentcardType and currentRelationship through
 * onItemSelected. The birth-date field opens a date picker. When the card type is at position 0
 * and the ID number passes IdcardUtil, the birth date is filled from the number, both on focus
 * change and on spinner selection. onClick validates the form, saves the values under "jiashu"
 * through JianGuanOrderHelper, then starts JiaShuRequest, whose callbacks go to the handler field.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.IdcardUtil;
import com.dradador.papnb.common.utils.ValidateForm;
import com.dradador.papnb.module.subscribe.request.JiaShuRequest;
import com.dradador.papnb.module.subscribe.util.DatePickerHelper;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

public class JiashuNextActivity extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener{
	
	private Button bu_yuyue;
	private RadioButton male, female;
	private RadioGroup sex;
	/**
	 * Position in the card-type spinner; only position 0 triggers the IdcardUtil check and the
	 * birth-date fill.
	 */
	private int currentcardType = 0 ;// 证件类型
	private int currentSex = 0 ;// 0为男，1为女
	private int currentRelationship = 0 ;// 关系
	private EditText ZYRName,ZYRCardID,ZYRBirthDate,ZYRCauseAction;
	private Spinner ZYRCardType,ZYRRelationship,ZYRUnit;
	
	/**
	 * Keys for the cached values; onClick builds fieldValue in the same order, so index i of one
	 * array pairs with index i of the other when saved.
	 */
	public String[] fieldName = new String[] { "ZYRName", "ZYRCardType",
		"ZYRCardID", "ZYRBirthDate", "ZYRSex", "ZYRCauseAction",
		"ZYRRelationship","ZYRUnit" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiashulayout_2);
		
		sex = (RadioGroup) findViewById(R.id.sex);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		bu_yuyue = (Button) findViewById(R.id.bu_yuyue);
		ZYRName = (EditText) findViewById(R.id.ZYRName);
		ZYRCardType = (Spinner) findViewById(R.id.ZYRCardType);
		ZYRCardID = (EditText) findViewById(R.id.ZYRCardID);
		ZYRBirthDate = (EditText) findViewById(R.id.ZYRBirthDate);
		ZYRCauseAction = (EditText) findViewById(R.id.ZYRCauseAction);
		ZYRRelationship = (Spinner) findViewById(R.id.ZYRRelationship);
		ZYRUnit = (Spinner) findViewById(R.id.ZYRUnit);
		
		bu_yuyue.setOnClickListener(this);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Unchecking the other button and setting currentSex keeps 0 for male and
						// 1 for female; if neither is ever picked, currentSex stays at its initial
						// 0.
						switch (checkedId) {
						case R.id.male:
							female.setChecked(false);
							currentSex = 0;
							break;
						case R.id.female:
							male.setChecked(false);
							currentSex = 1;
							break;
						}
					}
				});
		ZYRCardType.setOnItemSelectedListener(this); // 默认身份证
		ZYRRelationship.setOnItemSelectedListener(this);
		
		final DatePickerHelper datePickerHelper = new DatePickerHelper();
		datePickerHelper.initDatePickerDialog(this, ZYRBirthDate);
		ZYRBirthDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				datePickerHelper.showDatePicker();
				// Returning true consumes the touch, so the text field's own touch handling does
				// not run and the date is entered through the picker, which DatePickerHelper ties
				// to ZYRBirthDate.
				return true;
			}
		});
		// 输入身份证自动填充生日
		ZYRCardID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Runs both when the ID field gains focus and when it loses it, so leaving the field
			// after typing a valid number fills the date.
			public void onFocusChange(View v, boolean hasFocus) {
				if (ZYRCardType.getSelectedItemPosition() == 0
						&& IdcardUtil.isIdcard(ZYRCardID.getText().toString())) {
					// Characters at indices 6 to 13 of the number are read as year, month and day:
					// digits "19900307" there give "1990-03-07", which fits the birth-date pattern
					// checked in onClick.
					String date = ZYRCardID.getText().toString().substring(6, 10) + "-"
							+ ZYRCardID.getText().toString().substring(10, 12) + "-"
							+ ZYRCardID.getText().toString().substring(12, 14);
					ZYRBirthDate.setText(date);
				}
			}
		});
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both spinners, so the parent's id decides which position to store;
		// ZYRUnit has no listener and is read only at submit time.
		if (parent.getId() == R.id.ZYRRelationship) {
			currentRelationship = position;
		} 
		if (parent.getId() == R.id.ZYRCardType) {
			currentcardType = position;
		}
		// 身份证号合法时自动填充生日
		if (currentcardType == 0
				&& IdcardUtil.isIdcard(ZYRCardID.getText().toString())) {
			// Same derivation as in the focus listener, repeated here so that switching to
			// position 0 after typing the number still fills the birth date.
			String date = ZYRCardID.getText().toString().substring(6, 10) + "-"
					+ ZYRCardID.getText().toString().substring(10, 12) + "-"
					+ ZYRCardID.getText().toString().substring(12, 14);
			ZYRBirthDate.setText(date);
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	@Override
	public void onClick(View v) {
		ValidateForm form = new ValidateForm();
		// Each rule ties a field to a regex and two message resources, and validateForm() below
		// decides whether anything is cached or sent. The birth-date rule accepts yyyy-MM-dd with
		// per-month day limits: up to 31 for 01, 03, 05, 07, 08, 10 and 12, up to 30 for 04, 06,
		// 09 and 11, and up to 29 for 02 in any year, so "1990-02-30" fails.
		form.add(
				JiashuNextActivity.this, 
				ZYRName,
				"^.{1,20}", 
				R.string.fy_zyrr_name_isNone, 
				R.string.fy_zyrr_name_isNone);
		//姓名不能为空，长度为1~20个字符
		form.add(
				JiashuNextActivity.this,
				ZYRCardID,
				"^.{1,20}",
				R.string.fy_zyrr_cardNum_outofLength,
				R.string.fy_zyrr_cardNum_outofLength);
		//证件号不能为空，长度为1~20个字符
		form.add(
				JiashuNextActivity.this,
				ZYRBirthDate,
				"^[0-9]{4}-(((0[13578]|(10|12))-(0[1-9]|[1-2][0-9]|3[0-1]))|(02-(0[1-9]|[1-2][0-9]))|((0[469]|11)-(0[1-9]|[1-2][0-9]|30)))$",
				R.string.fy_zyrr_birthDay_isNone,
				R.string.fy_zyrr_birthDay_format);
		form.add(
				JiashuNextActivity.this,
				ZYRCauseAction,
				"^.{1,100}",
				R.string.fy_zyrr_resion_outofLength,
				R.string.fy_zyrr_resion_outofLength);
		// 原因不能为空，长度为1~100个字符
		final boolean result =form.validateForm();
		if (result) {
			// For other card types the number only has to meet the 1 to 20 character rule.
			if (currentcardType == 0 && !IdcardUtil.isIdcard(ZYRCardID.getText().toString())) {
				//身份证号码合法性验证
				Toast.makeText(JiashuNextActivity.this, R.string.id_num_error,Toast.LENGTH_SHORT).show();
			} else {
				// Card type, sex and relationship are stored as their numeric codes turned into
				// strings; the unit is stored as the selected item's text.
				String[] fieldValue = new String[] {
						ZYRName.getText().toString(), "" + currentcardType,
						ZYRCardID.getText().toString(), ZYRBirthDate.getText().toString(),
						"" + currentSex, ZYRCauseAction.getText().toString(), // 原因
						"" + currentRelationship, ZYRUnit.getSelectedItem().toString() // 关系
				};
				
				//缓存
				JianGuanOrderHelper.getInstance().save(JiashuNextActivity.this, "jiashu", fieldName, fieldValue);
				
				//调用预约接口
				JiaShuRequest request = new JiaShuRequest(JiashuNextActivity.this,handler);
				request.start();
			}
		}
	}
	/**
	 * Shows a loading dialog while the request runs and closes it in onFinish; on success the
	 * server's text is shown and passed to orderSuccess under the same "jiashu" key used when
	 * saving.
	 */
	private ResultHandler handler = new ResultHandler() {

		@Override
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(JiashuNextActivity.this,getString(R.string.ordertoast));
		}

		@Override
		protected void onSuccess(String response) {
			super.onSuccess(response);
			Toast.makeText(JiashuNextActivity.this, response, Toast.LENGTH_LONG)
					.show();
			JianGuanOrderHelper.getInstance().orderSuccess(JiashuNextActivity.this,
					"jiashu", response);
		}

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
			Toast.makeText(JiashuNextActivity.this, message, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		}
	};
}
