/*
 * Collects the detained person's details and an appointment slot, saves them under the "gongan"
 * key next to the officer data from GonganActivity, and then submits the order through
 * GonganRequest. The order button runs validate(); on success the values, ordered to match
 * filedName, are saved and the request starts with the handler field as its callback. The birth
 * date is set through a date picker or filled in from an 18-character ID number when the ID card
 * type is selected. A six-item radio grid of three days with a morning and afternoon slot each
 * sets orderTime. The handler shows a loading dialog, reports the server reply in a toast, and
 * records the order on success.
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
import com.dradador.papnb.module.subscribe.request.GonganRequest;
import com.dradador.papnb.module.subscribe.util.DatePickerHelper;
import com.dradador.papnb.module.subscribe.util.InitOrderTime;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

/**
 * 公安机关指定专门负责人 被羁押人信息 录入页
 * 
 */
public class GonganNextActivity extends BaseRadioActivity<RadioItem> {

	private EditText et_ga_zyrr_name;// 姓名
	private EditText et_ga_zyrr_birthDay;// 出生日期
	private RadioButton male;
	private RadioButton female;
	private EditText et_ga_zyrr_cardNum;// 证件号码
	private EditText et_ga_zyrr_resion;// 案由
	private RadioGroup sex;
	private Spinner sp_ga_zyrr_cardType;// 证件类型
	private Button gonganOrder_btn;

	/**
	 * Index-aligned with the values array in the order button's click handler.
	 */
	private static final String[] filedName = { "PrisonerName",
			"PrisonerDateBirth", "PrisonerSex", "PrisonerCredentials",
			"PrisonerIDNumber", "PrisonerCauseAction", "ApplayTime" };

	private static final String ZYRR_NAME_LENGTH = "^.{1,20}";
	private static final String ZYRR_RESION_LENGTH = "^.{1,100}";// 案由
	/**
	 * Accepts yyyy-MM-dd with day ranges set by month: 31 for Jan, Mar, May, Jul, Aug, Oct, Dec;
	 * 30 for Apr, Jun, Sep, Nov; up to 29 for February without a leap-year check, so "1991-02-29"
	 * passes.
	 */
	private static final String ZYRR_DATAFORMIT = "^[0-9]{4}-(((0[13578]|(10|12))-(0[1-9]|[1-2][0-9]|3[0-1]))|(02-(0[1-9]|[1-2][0-9]))|((0[469]|11)-(0[1-9]|[1-2][0-9]|30)))$"; // 日期格式

	/**
	 * Default "0" is sent when the user never touches the sex radio group.
	 */
	private String sexVal = "0";// 男0女1
	/**
	 * Set by initDataResource to the default slot, so a submit without tapping a slot still
	 * carries one.
	 */
	private String orderTime = "";
	private ValidateForm validateForm = new ValidateForm();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gonganlayout_2);
		init();
		initRadioView();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		et_ga_zyrr_name = (EditText) findViewById(R.id.ga_zyrr_name);
		et_ga_zyrr_birthDay = (EditText) findViewById(R.id.ga_zyrr_birthDay);
		et_ga_zyrr_cardNum = (EditText) findViewById(R.id.ga_zyrr_cardNum);
		et_ga_zyrr_resion = (EditText) findViewById(R.id.ga_zyrr_resion);

		sp_ga_zyrr_cardType = (Spinner) findViewById(R.id.ga_zyrr_cardType);

		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		sex = (RadioGroup) findViewById(R.id.sex);

		// Each branch also unchecks the other button and sets sexVal to the code for the chosen
		// one.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.male:
					female.setChecked(false);
					sexVal = "0";
					break;
				case R.id.female:
					male.setChecked(false);
					sexVal = "1";
					break;

				default:
					break;
				}

			}
		});

		gonganOrder_btn = (Button) findViewById(R.id.gongan_order);
		gonganOrder_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					// The card type is sent as the spinner position, e.g. "0" for the first entry,
					// which the code treats as an ID card.
					String[] values = { et_ga_zyrr_name.getText().toString(),
							et_ga_zyrr_birthDay.getText().toString(),
							sexVal,
							"" + sp_ga_zyrr_cardType.getSelectedItemPosition(),
							et_ga_zyrr_cardNum.getText().toString(),
							et_ga_zyrr_resion.getText().toString(), orderTime };
					JianGuanOrderHelper module = JianGuanOrderHelper
							.getInstance();
					module.save(GonganNextActivity.this, "gongan", filedName,
							values);

					// The handler field is set by its initializer before onCreate runs, so it is
					// already non-null when this click happens.
					GonganRequest gonganRequest = new GonganRequest(
							GonganNextActivity.this, handler);
					gonganRequest.start();

				}
			}
		});
		DatePickerHelper datePickerHelper = new DatePickerHelper();
		datePickerHelper.initDatePickerDialog(this, et_ga_zyrr_birthDay);
		// Returning true consumes the touch, so the field's own touch handling does not run and
		// the date is entered through the picker.
		et_ga_zyrr_birthDay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				datePickerHelper.showDatePicker();
				return true;
			}
		});

		et_ga_zyrr_cardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses or gains focus with the ID type selected and a valid ID,
				// characters 6–9, 10–11 and 12–13 form the birth date, e.g. "110101199003071234"
				// gives "1990-03-07".
				if (sp_ga_zyrr_cardType.getSelectedItemPosition() == 0
						&& IdcardUtil.isIdcard(et_ga_zyrr_cardNum.getText()
								.toString())) {
					String date = et_ga_zyrr_cardNum.getText().toString()
							.substring(6, 10)
							+ "-"
							+ et_ga_zyrr_cardNum.getText().toString()
									.substring(10, 12)
							+ "-"
							+ et_ga_zyrr_cardNum.getText().toString()
									.substring(12, 14);
					et_ga_zyrr_birthDay.setText(date);
				}
			}
		});

		sp_ga_zyrr_cardType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view,
							int position, long id) {
						// Repeats the birth-date fill when the user switches to the ID type after
						// typing the number.
						if (position == 0
								&& IdcardUtil.isIdcard(et_ga_zyrr_cardNum
										.getText().toString())) {
							String date = et_ga_zyrr_cardNum.getText()
									.toString().substring(6, 10)
									+ "-"
									+ et_ga_zyrr_cardNum.getText().toString()
											.substring(10, 12)
									+ "-"
									+ et_ga_zyrr_cardNum.getText().toString()
											.substring(12, 14);
							et_ga_zyrr_birthDay.setText(date);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
	}

	/**
	 * Runs in two passes: name and birth date must pass first; then the rules are cleared and
	 * rebuilt for the card number and case reason.
	 */
	private Boolean validate() {
		boolean result;

		validateForm.clear();
		validateForm.add(this, et_ga_zyrr_name, ZYRR_NAME_LENGTH,
				R.string.fy_zyrr_name_isNone,
				R.string.fy_zyrr_name_outofLength);
		validateForm.add(this, et_ga_zyrr_birthDay, ZYRR_DATAFORMIT,
				R.string.fy_zyrr_birthDay_isNone,
				R.string.fy_zyrr_birthDay_format);
		result = validateForm.validateForm();
		if (!result) {
			return result;
		}
		validateForm.clear();
		// For ID cards the number is checked by IdcardUtil with a direct toast instead of a
		// ValidateForm rule.
		if (sp_ga_zyrr_cardType.getSelectedItemPosition() == 0) {
			if (!IdcardUtil.isIdcard(et_ga_zyrr_cardNum.getText().toString())) {
				Toast.makeText(this, getString(R.string.id_num_error),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			// Other card types only need one to twenty characters, reusing the name length
			// pattern.
			validateForm.add(this, et_ga_zyrr_cardNum, ZYRR_NAME_LENGTH,
					R.string.fy_zyrr_cardNum_isNone,
					R.string.fy_zyrr_cardNum_outofLength);
		}
		validateForm.add(this, et_ga_zyrr_resion, ZYRR_RESION_LENGTH,
				R.string.fy_zyrr_resion_isNone,
				R.string.fy_zyrr_resion_outofLength);

		result = validateForm.validateForm();
		if (!result) {
			return result;
		}

		return result;
	}


	@SuppressWarnings("unchecked")
	@Override
	protected void initGridView() {
		this.gridView = (GridView) findViewById(R.id.ordertimegrid);
	}
	
	@Override
	protected void initDataResource() {

		list.clear();
		InitOrderTime time = new InitOrderTime();
		// Uses the first three dates from InitOrderTime, each as a morning then an afternoon slot,
		// in grid order.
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
		// The space is replaced with a comma, so an item text of the form "<date> 上午" is stored as
		// "<date>,上午".
		orderTime = temp.text.replace(" ", ",");

	}

	@Override
	protected void initAdapter() {
		this.adapter = new OrderAdapter(this);

	}
	@Override
	protected AdapterView.OnItemClickListener setOnItemClickListener() {
		
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				RadioItem poitem = list.get(position);
				// A tap on the already-checked slot is ignored; otherwise only the tapped slot
				// stays checked and orderTime follows it.
				if (!poitem.checked) {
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

	private ResultHandler handler = new ResultHandler() {
		// onStart opens the loading dialog and onFinish closes it; success and failure each show
		// the returned text in a long toast.
		@Override
		protected void onStart() {
			DialogUtil.showLoadDialog(GonganNextActivity.this,
					getString(R.string.ordertoast));
		}

		@Override
		protected void onSuccess(String data) {
			Toast.makeText(GonganNextActivity.this, data,
					Toast.LENGTH_LONG).show();

			// 添加记录 成功
			JianGuanOrderHelper.getInstance().orderSuccess(
					GonganNextActivity.this, "gongan", data);
		}

		@Override
		protected void onFinish() {
			DialogUtil.closeLoadDialog();
		}

		@Override
		protected void onFailure(String message) {
			Toast.makeText(GonganNextActivity.this, message,
					Toast.LENGTH_LONG).show();
			
		}
	};
	
}
