/*
 * Collects the details of the designated police officer and an optional accompanying officer,
 * checks them, and stores them under the "gongan" key before opening GonganNextActivity. The next
 * button runs validate(); only when it passes are the field values packed in the same order as
 * filedName and handed to JianGuanOrderHelper.save. A four-item radio grid picks the
 * proof-document type, and the chosen index is kept in policeDoc as a string.
 */
package com.dradador.papnb.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.IdcardUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.ValidateForm;
import com.dradador.papnb.module.subscribe.adapter.RadioAdapter;
import com.dradador.papnb.module.subscribe.domain.RadioItem;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

/**
 * 公安机关指定专门负责人 信息录入页
 * 
 */

public class GonganActivity extends BaseRadioActivity<RadioItem> {

	private EditText et_policeName;// 民警姓名
	private EditText et_policeNum;// 警号
	private EditText et_policePhone;// 手机号码
	private EditText et_policeDeptName;// 所在单位全称
	private EditText et_pt_policeName;// 陪同民警姓名
	private EditText et_pt_policeNum;// 陪同民警警号
	private EditText et_pt_policePhone;// 陪同民警手机号码
	private EditText et_policeIdCard;// 身份证号
	private Button GonganNextBtn;

	/**
	 * Shared by every validate() call, which clears it first so rules from an earlier press do not
	 * pile up.
	 */
	private ValidateForm validateForm = new ValidateForm();

	/**
	 * Both length patterns accept one up to the stated number of characters; "." excludes line
	 * breaks, so a multi-line entry fails.
	 */
	private static final String CHECK_EDITLENGTH_20 = "^.{1,20}";
	private static final String CHECK_EDITLENGTH_100 = "^.{1,100}";

	/**
	 * Index-aligned with the values array built in the next button's click handler: each value is
	 * saved under the field name at the same position.
	 */
	private static final String[] filedName = { "PoliceName", "PoliceNumber",
			"PolicePhoneNumber", "PoliceCaseUnits", "PoliceCardID",
			"PoliceDoc", "AccompanyPoliceName", "AccompanyPoliceNumber",
			"AccompanyPolicePhoneNumber", "AccompanyPoliceCardID",
			"AccompanyPoliceCaseUnits", "AccompanyPoliceDoc" };

	/**
	 * Starts at "0" to agree with the first radio item, which initDataResource marks as checked.
	 */
	private String policeDoc = "0"; // 证明文件类型：0介绍信；1工作函；2提审证；3提讯证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonganlayout);
		init();

	}

	private void init() {
		et_policeName = (EditText) findViewById(R.id.ga_policeName);
		et_policeNum = (EditText) findViewById(R.id.ga_policeNum);
		et_policePhone = (EditText) findViewById(R.id.ga_policePhone);
		et_policeDeptName = (EditText) findViewById(R.id.ga_policeDeptName);
		et_policeIdCard = (EditText) findViewById(R.id.ga_IdCard);

		et_pt_policeName = (EditText) findViewById(R.id.ga_pt_policeName);
		et_pt_policeNum = (EditText) findViewById(R.id.ga_pt_policeNum);
		et_pt_policePhone = (EditText) findViewById(R.id.ga_pt_policePhone);

		GonganNextBtn = (Button) findViewById(R.id.gongan_next);

		GonganNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					// The accompanying officer's ID is sent empty, and the main officer's unit and
					// document type are reused for the accompanying officer's unit and document
					// fields.
					String[] values = {
							et_policeName.getText().toString(),
							et_policeNum.getText().toString(),
							et_policePhone.getText().toString(),
							et_policeDeptName.getText().toString(),
							et_policeIdCard.getText().toString(),
							policeDoc,
							et_pt_policeName.getText().toString(),
							et_pt_policeNum.getText().toString(),
							et_pt_policePhone.getText().toString(),
							"",
							et_policeDeptName.getText()
									.toString(),// 取民警所在单位
							policeDoc};
					JianGuanOrderHelper module = JianGuanOrderHelper
							.getInstance();
					// GonganNextActivity saves its fields under the same "gongan" key.
					module.save(GonganActivity.this, "gongan", filedName,
							values);
					Intent intent = new Intent(GonganActivity.this,
							GonganNextActivity.class);
					startActivity(intent);
				}
			}
		});
		// Called after the views and button listener are bound.
		initRadioView();
	}

	/**
	 * Accompanying-officer lengths and the ID number are checked first and stop at the first
	 * failure with a toast; only then does ValidateForm check the required main fields.
	 */
	private Boolean validate() {
		boolean result;
		validateForm.clear();
		validateForm.add(this, et_policeName, CHECK_EDITLENGTH_20,
				R.string.ga_policeName_isNone,
				R.string.ga_policeName_outofLength);
		validateForm.add(this, et_policeNum, "", R.string.ga_policeNum_isNone,
				R.string.ga_policeNum_isNone);
		// Optional "+86" or "86" prefix, then 11 digits starting with 13 to 19, e.g.
		// "8613912345678".
		validateForm.add(this, et_policePhone, "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)",
				R.string.ga_policePhone_isNone, R.string.mobile_input_error);
		validateForm.add(this, et_policeDeptName, CHECK_EDITLENGTH_100,
				R.string.ga_policeDeptName_isNone,
				R.string.ga_policeDeptName_outofLength);
		
		// The accompanying officer's fields may be left empty; only maximum lengths are enforced
		// here (20, 17 and 15 characters).
		if (et_pt_policeName.getText().length() > 20) { // 陪同民警姓名
			UiUtil.toast(this, getString(R.string.ga_pt_policeName_outofLength));
			return false;
		} else if (et_pt_policeNum.getText().length() > 17) {
			UiUtil.toast(this, getString(R.string.ga_policeNum_outofLength));
			return false;
		} else if (et_pt_policePhone.getText().length() > 15) {
			UiUtil.toast(this, getString(R.string.ga_policePhone_outofLength));
			return false;
		} else if (!IdcardUtil.isIdcard(et_policeIdCard.getText().toString())&&!"".equals(et_policeIdCard.getText().toString())) {// 身份证号码非空时验证
			Toast.makeText(this, getString(R.string.id_num_error),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		result = validateForm.validateForm();
		if(!result){
			return result;
		}

		return result;

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initGridView() {
		this.gridView = (GridView) findViewById(R.id.doc_type);
	}
	@Override
	protected void initAdapter(){
		this.adapter = new RadioAdapter(this);
	}
	
	@Override
	protected void initDataResource() {

		list.clear();
		// Item order sets the codes stored in policeDoc: index 0 to 3 become "0" to "3".
		RadioItem jieshao = new RadioItem(true,  "介绍信");
		RadioItem gongzuo = new RadioItem(false, "工作函");
		RadioItem tishen = new RadioItem(false,  "提审证");
		RadioItem tixun = new RadioItem(false,  "提讯证");

		list.add(jieshao);
		list.add(gongzuo);
		list.add(tishen);
		list.add(tixun);

	}
	@Override
	protected AdapterView.OnItemClickListener setOnItemClickListener(){
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

				RadioItem poitem = list.get(position);
				// Tapping the item that is already checked changes nothing; otherwise only the
				// tapped item stays checked, and its index becomes policeDoc, e.g. tapping the
				// third item sets "2".
				if (!poitem.checked) {
					for (int i = 0; i < list.size(); i++) {
						if (position == i) {
							list.get(i).checked = true;

							policeDoc = "" + position;

						} else {

							list.get(i).checked = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
		
		
	}

}
