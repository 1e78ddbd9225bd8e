/*
 * Collects the detained person's name, birth date, sex, credential type and number, and reason,
 * plus a booking slot, then saves them and sends the booking. Once validate() passes, the values
 * are saved under the same "jianchayuan" key the first page uses. JiancyRequest is then started
 * with the handler field, whose callbacks show and close a loading dialog and report the outcome.
 * When the credential type is position 0 and the number passes IdcardUtil.isIdcard, the birth date
 * is filled from the number. This happens both on a focus change of the number field and when the
 * type is selected. Slots come from InitOrderTime and fill a radio grid supplied through the
 * BaseRadioActivity overrides.
 */
package com.dradador.papnb.module.subscribe;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.IdcardUtil;
import com.dradador.papnb.common.utils.ValidateForm;
import com.dradador.papnb.module.subscribe.adapter.OrderAdapter;
import com.dradador.papnb.module.subscribe.domain.RadioItem;
import com.dradador.papnb.module.subscribe.request.JiancyRequest;
import com.dradador.papnb.module.subscribe.util.DatePickerHelper;
import com.dradador.papnb.module.subscribe.util.InitOrderTime;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

public class JianchayuanNextActivity extends BaseRadioActivity<RadioItem> {

	private EditText et_jcy_zyrr_name;
	/**
	 * 犯罪嫌疑人出生日期
	 */
	private EditText et_jcy_zyrr_birthDay;
	private EditText et_jcy_zyrr_cardNum;
	private EditText et_jcy_zyrr_resion;
	private Spinner sp_jcy_zyrr_cardType;

	/**
	 * 性别男
	 */
	private RadioButton male;
	/**
	 * 性别女
	 */
	private RadioButton female;

	/**
	 * 作为单选按钮的根对象
	 */
	private RadioGroup sex;

	/**
	 * 默认性别为男
	 */
	private String sexVal = "0";

	/**
	 * 预约时段
	 */
	private String orderTime = "";

	private ValidateForm validateForm = new ValidateForm();

	private static final String CHECK_EDITLENGTH_20 = "^.{1,20}";
	private static final String CHECK_EDITLENGTH_100 = "^.{1,100}";
	/**
	 * Takes the form YYYY-MM-DD. Months 01, 03, 05, 07, 08, 10 and 12 allow days up to 31, months
	 * 04, 06, 09 and 11 up to 30, and 02 up to 29 for any year. For example "1990-05-15" matches
	 * and "1990-04-31" does not.
	 */
	private static final String ZYRR_DATAFORMIT = "^[0-9]{4}-(((0[13578]|(10|12))-(0[1-9]|[1-2][0-9]|3[0-1]))|(02-(0[1-9]|[1-2][0-9]))|((0[469]|11)-(0[1-9]|[1-2][0-9]|30)))$";
	private Button jcyOrderBtn;

	/**
	 * The order must match the values array in the click handler. PrisonerCredentials gets the
	 * spinner position and ApplayTime gets the chosen slot.
	 */
	private static final String[] filedName = new String[] { "PrisonerName",
			"PrisonerDateBirth", "PrisonerSex", "PrisonerCredentials",
			"PrisonerIDNumber", "PrisonerCauseAction",// 犯罪事实
			"ApplayTime" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianchayuan_2);
		init();
		initRadioView();
	}

	/**
	 * 初始化 页面元素
	 */
	private void init() {
		jcyOrderBtn = (Button) findViewById(R.id.jcy_order_btn);
		et_jcy_zyrr_name = (EditText) findViewById(R.id.jcy_zyrr_name);
		et_jcy_zyrr_birthDay = (EditText) findViewById(R.id.jcy_zyrr_birthDay);
		et_jcy_zyrr_cardNum = (EditText) findViewById(R.id.jcy_zyrr_cardNum);
		et_jcy_zyrr_resion = (EditText) findViewById(R.id.jcy_zyrr_resion);

		sp_jcy_zyrr_cardType = (Spinner) findViewById(R.id.jcy_zyrr_cardType);

		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		sex = (RadioGroup) findViewById(R.id.sex);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch unchecks the other button and stores the sex as "0" for male or "1"
				// for female, the same codes as the default.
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

		jcyOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {

					// The credential type is sent as its spinner position, e.g. "0". orderTime
					// holds the slot with a comma in place of its space.
					String[] values = new String[] {
							et_jcy_zyrr_name.getText().toString(),
							et_jcy_zyrr_birthDay.getText().toString(),
							sexVal,
							sp_jcy_zyrr_cardType.getSelectedItemPosition()
									+ "",
							et_jcy_zyrr_cardNum.getText().toString(),
							et_jcy_zyrr_resion.getText().toString(), orderTime

					};

					JianGuanOrderHelper module = JianGuanOrderHelper
							.getInstance();
					module.save(JianchayuanNextActivity.this, "jianchayuan",
							filedName, values);

					//网络请求，同步数据并进行预约
					JiancyRequest jiancyRequest = new JiancyRequest(
							JianchayuanNextActivity.this, handler);
					jiancyRequest.start();

				}

			}

		});

		final DatePickerHelper datePickerHelper = new DatePickerHelper();
		datePickerHelper.initDatePickerDialog(this, et_jcy_zyrr_birthDay);
		// The picker is set up once above and only shown here.
		et_jcy_zyrr_birthDay.setOnTouchListener(new View.OnTouchListener() {
			// 注意此处不是onClick监听，而是onTouch

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				datePickerHelper.showDatePicker();
				// Returning true consumes the touch, so the EditText's own touch handling does not
				// run and the date comes from the picker. showDatePicker is called for every touch
				// event received.
				return true;
			}
		});

		// 监听焦点 ，身份证输入框焦点变化时如果证件类型为身份证就根据身份证号获取生日
		et_jcy_zyrr_cardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This fires on both gaining and losing focus. Only credential type 0 with a valid
				// number fills the birth date. Characters 7 to 14 give year, month and day, so if
				// they read 19900515 the field becomes "1990-05-15".
				if (sp_jcy_zyrr_cardType.getSelectedItemPosition() == 0
						&& IdcardUtil.isIdcard(et_jcy_zyrr_cardNum.getText()
								.toString())) {
					String birthday = et_jcy_zyrr_cardNum.getText().toString()
							.substring(6, 10)
							+ "-"
							+ et_jcy_zyrr_cardNum.getText().toString()
									.substring(10, 12)
							+ "-"
							+ et_jcy_zyrr_cardNum.getText().toString()
									.substring(12, 14);
					et_jcy_zyrr_birthDay.setText(birthday);
				}
			}
		});

		// 监听下拉菜单
		sp_jcy_zyrr_cardType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Same derivation when the type changes to position 0, so a number typed
						// before choosing the type still fills the birth date.
						if (position == 0
								&& IdcardUtil.isIdcard(et_jcy_zyrr_cardNum
										.getText().toString())) {
							String birthday = et_jcy_zyrr_cardNum.getText()
									.toString().substring(6, 10)
									+ "-"
									+ et_jcy_zyrr_cardNum.getText().toString()
											.substring(10, 12)
									+ "-"
									+ et_jcy_zyrr_cardNum.getText().toString()
											.substring(12, 14);
							et_jcy_zyrr_birthDay.setText(birthday);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	/**
	 * 验证输入框
	 * 
	 * @return
	 */
	private Boolean validate() {

		validateForm.clear();
		validateForm.add(this, et_jcy_zyrr_name, CHECK_EDITLENGTH_20,
				R.string.fy_zyrr_name_isNone,
				R.string.fy_zyrr_name_outofLength);// 姓名
		validateForm.add(this, et_jcy_zyrr_birthDay, ZYRR_DATAFORMIT,
				R.string.fy_zyrr_birthDay_isNone,
				R.string.fy_zyrr_birthDay_format);// 出生日期

		// Checks run in two rounds. Name and birth date come first, and only if both pass is the
		// rule set cleared and rebuilt for the credential number and reason.
		Boolean result = validateForm.validateForm();
		if (!result) {
			return result;
		} else {
			validateForm.clear();
			// Type 0 checks the number with IdcardUtil.isIdcard and a toast instead of a
			// registered rule. Any other type gets the 20-character rule.
			if (sp_jcy_zyrr_cardType.getSelectedItemPosition() == 0) {
				if (!IdcardUtil.isIdcard(et_jcy_zyrr_cardNum.getText()
						.toString())) {
					Toast.makeText(this, getString(R.string.id_num_error),
							Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {

				validateForm.add(this, et_jcy_zyrr_cardNum,
						CHECK_EDITLENGTH_20, R.string.fy_zyrr_cardNum_isNone,
						R.string.fy_zyrr_cardNum_outofLength);// 证件号
			}
			// The reason rule is added in both branches, so it is checked for every credential
			// type.
			validateForm.add(this, et_jcy_zyrr_resion, CHECK_EDITLENGTH_100,
					R.string.fy_zyrr_resion_isNone,
					R.string.fy_zyrr_resion_outofLength);// 犯罪事实
			boolean flag = validateForm.validateForm();
			if (!flag) {
				result = flag;
				return result;
			}
			result = flag;
			return result;
		}
	}

	@Override
	protected void initGridView() {
		gridView = (GridView) findViewById(R.id.ordertimegrid);
	}

	@Override
	protected void initDataResource() {
		// Three days from InitOrderTime, each split into 上午 and 下午, give six slots in day order.
		list.clear();
		InitOrderTime time = new InitOrderTime();
		RadioItem one = new RadioItem(true, time.getOrderTime().get(0) + " 上午");
		RadioItem two = new RadioItem(false, time.getOrderTime().get(0)
				+ " 下午");
		RadioItem three = new RadioItem(false, time.getOrderTime().get(1)
				+ " 上午");
		RadioItem four = new RadioItem(false, time.getOrderTime().get(1)
				+ " 下午");
		RadioItem five = new RadioItem(false, time.getOrderTime().get(2)
				+ " 上午");
		RadioItem six = new RadioItem(false, time.getOrderTime().get(2)
				+ " 下午");
		list.add(one);
		list.add(two);
		list.add(three);
		list.add(four);
		list.add(five);
		list.add(six);

		RadioItem temp = list.get(0);
		// The first slot starts checked, so orderTime is set from it here and a booking made
		// without tapping still carries a slot. If the first day text is D, orderTime becomes
		// "D,上午".
		orderTime = temp.text.replace(" ", ",");

	}

	@Override
	protected AdapterView.OnItemClickListener setOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				RadioItem poitem = list.get(position);
				// Tapping the checked slot does nothing. Otherwise the tapped slot becomes the
				// only checked one and its text, with the space turned into a comma, goes into
				// orderTime.
				if (!poitem.checked) { // 当前选项未选中时

					for (int i = 0; i < list.size(); i++) {
						if (position == i) {
							RadioItem temp = list.get(i);
							temp.checked = true;
							orderTime = temp.text.replace(" ", ",");
						} else {
							list.get(i).checked = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	protected void initAdapter() {
		adapter = new OrderAdapter(this);

	}

	/**
	 * Created along with the activity, so it exists before any button can be tapped.
	 */
	private ResultHandler handler = new ResultHandler() {

		@Override
		protected void onStart() {
			DialogUtil.showLoadDialog(JianchayuanNextActivity.this,
					getString(R.string.ordertoast));
		}

		@Override
		protected void onSuccess(String message) {

			Toast.makeText(JianchayuanNextActivity.this, message,
					Toast.LENGTH_LONG).show();
			// The server message is shown and also passed to orderSuccess under the same
			// "jianchayuan" key.
			JianGuanOrderHelper.getInstance().orderSuccess(
					JianchayuanNextActivity.this,
					"jianchayuan", message);
		}

		@Override
		protected void onFinish() {
			DialogUtil.closeLoadDialog();
		}

		@Override
		protected void onFailure(String message) {
			Toast.makeText(JianchayuanNextActivity.this, message,
					Toast.LENGTH_LONG).show();
		}

	};

}
