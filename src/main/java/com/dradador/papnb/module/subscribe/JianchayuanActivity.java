/*
 * Collects an officer's and an accompanying officer's details, plus a document type picked from a
 * radio grid, then saves them and opens JianchayuanNextActivity. BaseRadioActivity's initRadioView
 * sets up the grid. This class supplies that grid's view, adapter, items and click listener, and
 * shares the inherited list and adapter with them. The Next button runs validate() and, only when
 * it passes, saves twelve values under the "jianchayuan" key through JianGuanOrderHelper. Each
 * value is paired with the name at the same index in filedName.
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
 * 检察员
 */
public class JianchayuanActivity extends BaseRadioActivity<RadioItem> {

	private EditText et_jcy_jcgName;
	private EditText et_jcy_jcgNum;
	private EditText et_jcy_jcgPhone;
	private EditText et_jcy_jcgDeptName;
	private EditText et_jcy_jcgIdCard;
	private EditText et_jcy_pt_jcgName;
	private EditText et_jcy_pt_jcgNum;
	private EditText et_jcy_pt_jcgPhone;
	private Button button;
	//验证规则
	private static final String CHECK_EDITLENGTH_20="^.{1,20}";
	private static final String CHECK_EDITLENGTH_100="^.{1,100}";
	
	private ValidateForm validateForm = new ValidateForm();

	/**
	 * Index of the selected document type, as text. It starts at "0" to match the first item,
	 * which initDataResource creates checked.
	 */
	private String policeDoc = "0";
	/**
	 * Keys for JianGuanOrderHelper.save. Their order must match the values array built in the
	 * click handler, index for index.
	 */
	private static final String[] filedName = new String[] {

			"PoliceName",
			"PoliceNumber",
			"PolicePhoneNumber",
			"PoliceCaseUnits",
			"PoliceCardID",
			"PoliceDoc",
			"AccompanyPoliceName",
			"AccompanyPoliceNumber",
			"AccompanyPolicePhoneNumber",
			"AccompanyPoliceCaseUnits",
			"AccompanyPoliceCardID",
			"AccompanyPoliceDoc"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianchayuan_1);
		init();
		initRadioView();
	}

	/**
	 * 初始化 页面元素
	 */
	private void init() {
		et_jcy_jcgName = (EditText) findViewById(R.id.jcy_jcgName);
		et_jcy_jcgNum = (EditText) findViewById(R.id.jcy_jcgNum);
		et_jcy_jcgPhone = (EditText) findViewById(R.id.jcy_jcgPhone);
		et_jcy_jcgDeptName = (EditText) findViewById(R.id.jcy_jcgDeptName);
		et_jcy_jcgIdCard = (EditText) findViewById(R.id.jcy_jcgIdCard);

		et_jcy_pt_jcgName = (EditText) findViewById(R.id.jcy_pt_jcgName);
		et_jcy_pt_jcgNum = (EditText) findViewById(R.id.jcy_pt_jcgNum);
		et_jcy_pt_jcgPhone = (EditText) findViewById(R.id.jcy_pt_jcgPhone);

		button = (Button) findViewById(R.id.jianchayuan_next);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is saved and no page opens unless every check in validate() passes.
				if (validate()) {
					// Positions line up with filedName. The accompanying officer's unit takes the
					// primary unit field, the accompanying card ID is sent empty, and both Doc
					// entries carry the same policeDoc index.
					String[] values = new String[] {
							et_jcy_jcgName.getText().toString(),
							et_jcy_jcgNum.getText().toString(),
							et_jcy_jcgPhone.getText().toString(),
							et_jcy_jcgDeptName.getText().toString(),
							et_jcy_jcgIdCard.getText().toString(),
							policeDoc,
							et_jcy_pt_jcgName.getText().toString(),
							et_jcy_pt_jcgNum.getText().toString(),
							et_jcy_pt_jcgPhone.getText().toString(),
							et_jcy_jcgDeptName.getText().toString(), "",
							policeDoc
					};

					JianGuanOrderHelper module = JianGuanOrderHelper
							.getInstance();
					// The next page saves its own fields under this same "jianchayuan" key.
					module.save(JianchayuanActivity.this, "jianchayuan",
							filedName, values);

					Intent intent = new Intent(JianchayuanActivity.this,
							JianchayuanNextActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 验证 输入框
	 * 
	 * @return
	 */
	private Boolean validate() {
		Boolean result = false;
		// validate() runs on every tap, so the rule set is cleared before the four rules are added
		// again.
		validateForm.clear();
		validateForm.add(this, et_jcy_jcgName, CHECK_EDITLENGTH_20, R.string.jcy_jcgName_isNone,R.string.jcy_jcgName_outofLength);// 检察官姓名
		validateForm.add(this, et_jcy_jcgNum, "", R.string.fy_office_num_isNone,R.string.fy_office_num_isNone);		            // 检察员工号
		// Optional "+86" or "86" prefix, then 1, then a digit from 3 to 9, then nine digits. For
		// example "+8613812345678" and "14712345678" fit and "12012345678" does not.
		validateForm.add(this, et_jcy_jcgPhone, "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)", R.string.fy_phone_isNone,R.string.mobile_input_error);		// 联系电话
		validateForm.add(this, et_jcy_jcgDeptName, CHECK_EDITLENGTH_100, R.string.fy_departName_isNone,R.string.fy_departName_outofLength);// 所属单位
		// The accompanying officer's fields are only length-limited: name up to 20, number up to
		// 17 and phone up to 15 characters. The first field over its limit shows a toast and ends
		// the check with false.
		if (et_jcy_pt_jcgName.getText().length()>20) {
			UiUtil.toast(JianchayuanActivity.this,
					getString(R.string.jcy_pt_jcgName_outofLength));
			return false;
		}else if(et_jcy_pt_jcgNum.getText().length()>17){
			UiUtil.toast(JianchayuanActivity.this,
					getString(R.string.fy_office_num_outofLength));
			return false;
		}else if (et_jcy_pt_jcgPhone.getText().length()>15) {
			UiUtil.toast(JianchayuanActivity.this,
					getString(R.string.fy_phone_outofLength));
			return false;
		}
	    // The ID card may be left empty. Only a non-empty value must pass IdcardUtil.isIdcard, so
	    // "" goes on to the next step and a malformed number shows a toast and returns false.
	    if(!IdcardUtil.isIdcard(et_jcy_jcgIdCard.getText().toString())&&!"".equals(et_jcy_jcgIdCard.getText().toString())){
			    Toast.makeText(this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
				return false;
	    }
	    // validateForm() is reached only after the length and ID checks above pass, and its
	    // outcome becomes the result.
	    boolean flag = validateForm.validateForm();
		if(!flag){
			return flag;
		}
		result = flag;
		return result;
	}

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
		// The item positions 0 to 3 are the values stored in policeDoc. Only the first item starts
		// checked, which matches policeDoc's initial "0".
		RadioItem one = new RadioItem(true, "介绍信");
		RadioItem two = new RadioItem(false, "工作函");
		RadioItem three = new RadioItem(false, "提审证");
		RadioItem four = new RadioItem(false, "提押票");
		list.add(one);
		list.add(two);
		list.add(three);
		list.add(four);
	}

	@Override
	protected AdapterView.OnItemClickListener setOnItemClickListener() {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				RadioItem poitem = list.get(position);
				// Tapping the item that is already checked does nothing. Otherwise the tapped item
				// becomes the only checked one and policeDoc takes its position, so tapping the
				// third item sets "2".
				if (!poitem.checked) { // 当前选项未选中时

					for (int i = 0; i < list.size(); i++) {
						if (position == i) {
							RadioItem temp = list.get(i);
							temp.checked = true;
							policeDoc = position + "";
						} else {
							list.get(i).checked = false;
						}
					}
					// Redraws the grid so the radio marks follow the changed checked flags.
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

}
