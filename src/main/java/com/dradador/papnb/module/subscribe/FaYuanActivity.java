/*
 * First step of a court booking. It collects the judge's and the accompanying supervisor's
 * details, plus the required document type chosen from a four-item grid. Pressing next validates
 * the fields, saves them under the "fayuan" key with the names in filedName, and opens
 * FaYuanNextActivity for the second step. The grid click listener keeps one item checked and
 * records its index in PoliceDoc, which fills two slots of the saved values.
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
 * 
 * 方法描述：法院一轮
 */
public class FaYuanActivity extends BaseRadioActivity<RadioItem> implements  View.OnClickListener {
	
	private EditText et_judge_name;
	private EditText et_judge_office_num;
	private EditText et_judge_phone;
	private EditText et_judge_departName;
	private EditText et_judge_IdCard;
	private EditText et_jcg_name;
	private EditText et_jcg_office_num;
	private EditText et_jcg_phone;
	
	
	private Button bu_next;
	
	private ValidateForm validateForm = new ValidateForm();
	/**
	 * Index of the checked document item as a string, "0" to "3". It starts at "0" to match the
	 * first item, which initDataResource marks checked.
	 */
	private String PoliceDoc = "0";
	
	private static final String  JUDGE_NAME_LENGTH = "^.{1,20}";//审判人员姓名长度
	private static  final String JUDGE_DEPARTNAME = "^.{1,100}";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置此Activity使用fayuanlayout_1.xml布局文件
		this.setContentView(R.layout.fayuanlayout_1);
		// init must run after setContentView because both it and initGridView look views up in
		// this layout.
		init();
		
		
	}

	/**
	 *初始化界面
	 */
	private void init() {
		et_judge_name = (EditText) this.findViewById(R.id.judge_name);
		et_judge_office_num = (EditText) this.findViewById(R.id.judge_office_num);
		et_judge_phone = (EditText)this.findViewById(R.id.judge_phone);
		et_judge_departName = (EditText)this.findViewById(R.id.judge_departName);
		et_judge_IdCard = (EditText) this.findViewById(R.id.judge_IdCard_num);
		et_jcg_name = (EditText)this.findViewById(R.id.jcg_name);
		et_jcg_office_num = (EditText)this.findViewById(R.id.jcg_office_num);
		et_jcg_phone = (EditText)this.findViewById(R.id.jcg_phone);
		bu_next = (Button) this.findViewById(R.id.bu_next);
		bu_next.setOnClickListener(this);
		//初始化list选择
		initRadioView();
		
	}

	@Override
	public void onClick(View v) {

		// Validation runs before the id check. Only bu_next registers this listener, so every
		// click validates and then saves.
		if (validate()){
			switch (v.getId()) {
			case R.id.bu_next:
				
				// Each value is stored under the name at the same index in filedName, and both
				// arrays hold 12 entries in matching order. The empty string goes to
				// AccompanyPoliceCardID, the judge's department is reused for
				// AccompanyPoliceCaseUnits, and PoliceDoc fills both PoliceDoc and
				// AccompanyPoliceDoc.
				String[] values = {
						et_judge_name.getText().toString(),
						et_judge_office_num.getText().toString(),
						et_judge_phone.getText().toString(),
						et_judge_departName.getText().toString(),
						et_judge_IdCard.getText().toString(),
						PoliceDoc,
						et_jcg_name.getText().toString(),
						et_jcg_office_num.getText().toString(),
						et_jcg_phone.getText().toString(),
						"",
						et_judge_departName.getText().toString(),
						PoliceDoc,
						
				};
				
				JianGuanOrderHelper.getInstance().save(this, "fayuan", filedName, values);
				Intent intent = new Intent(this ,FaYuanNextActivity.class );
				startActivity(intent);
				break;
				
				
				
			}
		}
		
	}
	
	private Boolean validate() {
		Boolean result = false;
		// Rules are rebuilt on every call, so the form is cleared first.
		validateForm.clear();
		validateForm.add(this, et_judge_name,JUDGE_NAME_LENGTH,R.string.fy_judge_name_isNone,R.string.fy_judge_name_outofLength);
		validateForm.add(this, et_judge_office_num, "", R.string.fy_office_num_isNone, R.string.fy_office_num_isNone);
		// Accepts 11 digits starting with 13 to 19, optionally prefixed by 86 or +86.
		validateForm.add(this, et_judge_phone, "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)", R.string.fy_phone_isNone, R.string.mobile_input_error);
		validateForm.add(this, et_judge_departName, JUDGE_DEPARTNAME, R.string.fy_departName_isNone, R.string.fy_departName_outofLength);

		// The supervisor fields are only checked against a maximum length of 20, 17 and 15
		// characters, so empty values pass. Each failure shows a toast and returns before the
		// registered rules are evaluated, so these messages appear before any error on the judge
		// fields.
		if(et_jcg_name.getText().length()>20){

			
			UiUtil.toast(this, getString(R.string.fy_jcg_name_outofLength));
			return result; 
		}
		if(et_jcg_office_num.getText().length()>17)
		{
			UiUtil.toast(this,getString(R.string.fy_office_num_outofLength)); 
		
			return result;
		}
		if(et_jcg_phone.getText().length()>15)
		{	
			
			UiUtil.toast(this,getString(R.string.fy_phone_outofLength)); 
			return result;
			
		}
		// The ID number is optional: an empty field skips the check, and any other value must
		// satisfy IdcardUtil.isIdcard.
		if(!IdcardUtil.isIdcard(et_judge_IdCard.getText().toString()) && !"".equals(et_judge_IdCard.getText().toString())){
			
				Toast.makeText(this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
				return result;
		
		}
		
		// Only now are the four rules added above evaluated. Both branches return the same value.
		result = validateForm.validateForm();
		if(!result){
			return result;
		}else{
			return result;
		}
	}
	
	/**
	 * Keys for the values saved in onClick, matched by index.
	 */
	private static final String[] filedName = {
		"PoliceName",		//审判人员姓名
		"PoliceNumber",	//审判人员办公电话
		"PolicePhoneNumber",	//审判人员手机
		"PoliceCaseUnits",		//审判人员所在部门全称
		"PoliceCardID",		//审判人员身份证号
		"PoliceDoc",			//审判人员需要什么文件 4种:介绍信0;工作函1;提审证2;提押票3
		"AccompanyPoliceName",	//监管人员姓名
		"AccompanyPoliceNumber",	//监管人员办公电话	 	      
		"AccompanyPolicePhoneNumber", //监管人员手机	 
		"AccompanyPoliceCardID", //监管人员身份证号
		"AccompanyPoliceCaseUnits",
		"AccompanyPoliceDoc",
	};
	
	

	@Override
	protected void initGridView() {
		gridView = (GridView) findViewById(R.id.doc_type);
		
		
	}

	@Override
	protected void initAdapter() {
		adapter = new RadioAdapter(this);
	}

	@Override
	protected void initDataResource() {
		list.clear();
		// The order must follow the PoliceDoc codes listed in filedName's comment, because the
		// clicked position becomes PoliceDoc. Only the first item starts checked.
		RadioItem jieshao = new RadioItem(true, "介绍信");
		RadioItem gongzuo = new RadioItem(false, "工作函");
		RadioItem tishen = new RadioItem(false, "提审证");
		RadioItem tixun = new RadioItem(false, "提押票");
		list.add(jieshao);
		list.add(gongzuo);
		list.add(tishen);
		list.add(tixun);
	}

	@Override
	protected android.widget.AdapterView.OnItemClickListener setOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RadioItem poitem = list.get(position);

				// Tapping the item that is already checked changes nothing. Otherwise every item
				// except the tapped one is unchecked; for example, tapping the third item sets
				// PoliceDoc to "2". The adapter is then told to redraw.
				if (!poitem.checked) {

					for (int i = 0; i < list.size(); i++) {
						if (position == i) {

							list.get(i).checked = true;
							PoliceDoc = position+"";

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
