/*
 * Last page of the lawyer booking: prisoner details plus one of six appointment slots, after which
 * the booking is sent. BaseRadioActivity supplies list, adapter and gridView and calls the
 * initDataResource, initAdapter, initGridView and setOnItemClickListener hooks. The slot grid
 * keeps orderTime current. A click on the order button validates the form, checks the identity
 * number when the card type is 0, caches the fields under "lvshi" and starts an LvShiOrderRequest.
 * The handler then shows a loading dialog, toasts the reply and passes success to
 * JianGuanOrderHelper.orderSuccess.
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
import com.dradador.papnb.module.subscribe.request.LvShiOrderRequest;
import com.dradador.papnb.module.subscribe.util.DatePickerHelper;
import com.dradador.papnb.module.subscribe.util.InitOrderTime;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

public class LawyeryyActivity extends
		BaseRadioActivity<RadioItem> implements
		View.OnClickListener {

	/**
	 * Holds the chosen slot as "<date>,上午" or "<date>,下午"; initDataResource sets it to the first
	 * slot and each grid tap replaces it.
	 */
	private String orderTime = "";
	private Button bu_order;
	private EditText zyanyou, zybirthDay, zycardnum, zyname;
	private RadioGroup sex;
	private RadioButton male, female;
	private Spinner cardtype;

	/**
	 * Default codes: sex "0" is male, and card type "0" is spinner position 0, the identity card.
	 */
	private String PrisonerSex = "0";
	private String PrisonerCardType = "0";

	/**
	 * Matched by position with the values array built in onClick; ApplyTime receives orderTime.
	 */
	private String[] keys = {"PrisonerName", "PrisonerCardType","PrisonerCardID","PrisonerBirthDate",
			"PrisonerSex","PrisonerCause","ApplyTime"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_login_3);
		iniView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_order:
			// Captured before validation, so the cached values are exactly what the fields held at
			// the moment of the click.
			String[] values = new String[]{zyname.getText().toString(), PrisonerCardType,
					zycardnum.getText().toString(), zybirthDay.getText().toString(),
					PrisonerSex, zyanyou.getText().toString(), orderTime};
			ValidateForm vf = new ValidateForm();
			vf.add(this, zyname, "^.{1,20}", R.string.fy_zyrr_name_isNone,
					R.string.fy_zyrr_name_outofLength);
			vf.add(this, zycardnum, "", R.string.fy_zyrr_cardNum_isNone,
					R.string.fy_zyrr_cardNum_outofLength);
			// Requires YYYY-MM-DD with day limits per month: 31 for 01, 03, 05, 07, 08, 10 and 12,
			// 30 for 04, 06, 09 and 11, and 29 for 02; the year is not checked for leap years, so
			// "1990-04-31" fails but "1991-02-29" passes.
			vf.add(this, zybirthDay,
					"^[0-9]{4}-(((0[13578]|(10|12))-(0[1-9]|[1-2][0-9]|3[0-1]))|(02-(0[1-9]|[1-2][0-9]))|((0[469]|11)-(0[1-9]|[1-2][0-9]|30)))$",
					R.string.fy_zyrr_birthDay_isNone,
					R.string.fy_zyrr_birthDay_format);
			vf.add(this, zyanyou, "^.{1,100}", R.string.fy_zyrr_resion_isNone,
					R.string.fy_zyrr_resion_outofLength);
			boolean flag = vf.validateForm();
			if (flag) {
				// Only the identity-card type gets a format check; other card types need only a
				// non-empty number.
				if (PrisonerCardType.equals("0")) {
					boolean idcardflag = IdcardUtil.isIdcard(zycardnum
							.getText().toString());
					if (!idcardflag) {
						Toast.makeText(this, R.string.id_num_error,
								Toast.LENGTH_SHORT).show();
						// Returning here skips both caching and the request.
						return;
					}
				}
				//缓存信息
				JianGuanOrderHelper.getInstance().save(this, "lvshi", keys, values);
				LvShiOrderRequest request = new LvShiOrderRequest(this, handler);
				request.start();
			}
			break;
		}
	}

	private void iniView() {
		sex = (RadioGroup) findViewById(R.id.sex);
		// The listener uses male and female, which are bound just below; that is fine because it
		// cannot fire before this method returns.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.male:
					male.setChecked(true);
					PrisonerSex = "0";
					break;
				case R.id.female:
					female.setChecked(true);
					PrisonerSex = "1";
					break;
				default:
					break;
				}
			}
		});
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		zyname = (EditText) findViewById(R.id.zyname);
		zycardnum = (EditText) findViewById(R.id.zycardnum);
		zyanyou = (EditText) findViewById(R.id.zyanyou);
		zybirthDay = (EditText) findViewById(R.id.zybirthDay);
		cardtype = (Spinner) findViewById(R.id.cardtype);
		cardtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position becomes the card-type code, so position 2 is stored as "2".
				PrisonerCardType=position+"";
				if (position == 0) {
					if (IdcardUtil.isIdcard(zycardnum.getText().toString())) {
						String cardNum = zycardnum.getText().toString();
						// An 18-digit identity number holds the birth date in characters 7 to 14;
						// digits 19900307 there become "1990-03-07".
						String date = cardNum.substring(6, 10) + "-"
								+ cardNum.substring(10, 12) + "-"
								+ cardNum.substring(12, 14);
						zybirthDay.setText(date);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		bu_order = (Button) findViewById(R.id.bu_order);
		bu_order.setOnClickListener(this);

		initRadioView();

		final DatePickerHelper datePicker = new DatePickerHelper();
		datePicker.initDatePickerDialog(this, zybirthDay);
		zybirthDay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				datePicker.showDatePicker();
				// Returning true consumes the touch, so the field opens the date picker instead of
				// taking keyboard input.
				return true;
			}
		});

		zycardnum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, and fills the birthday from a valid
				// identity number only while the identity-card type is selected.
				if (cardtype.getSelectedItemPosition() == 0) {
					if (IdcardUtil.isIdcard(zycardnum.getText().toString())) {
						String cardNum = zycardnum.getText().toString();
						String date = cardNum.substring(6, 10) + "-"
								+ cardNum.substring(10, 12) + "-"
								+ cardNum.substring(12, 14);
						zybirthDay.setText(date);
					}
				}

			}
		});
	}

	@Override
	protected void initDataResource() {
		// Clearing first keeps repeated calls from stacking duplicate slots.
		list.clear();
		InitOrderTime initOrderTime = new InitOrderTime();
		RadioItem registration_item1, registration_item2, registration_item3, registration_item4, registration_item5, registration_item6;
		// Six slots: the first three dates from InitOrderTime, each split into morning and
		// afternoon; only the first starts checked.
		registration_item1 = new RadioItem(true,
				initOrderTime.getOrderTime().get(0) + " 上午");// 设置开始选择项
		registration_item2 = new RadioItem(false,
				initOrderTime.getOrderTime().get(0) + " 下午");
		registration_item3 = new RadioItem(false,
				initOrderTime.getOrderTime().get(1) + " 上午");
		registration_item4 = new RadioItem(false,
				initOrderTime.getOrderTime().get(1) + " 下午");
		registration_item5 = new RadioItem(false,
				initOrderTime.getOrderTime().get(2) + " 上午");
		registration_item6 = new RadioItem(false,
				initOrderTime.getOrderTime().get(2) + " 下午");
		list.add(registration_item1);
		list.add(registration_item2);
		list.add(registration_item3);
		list.add(registration_item4);
		list.add(registration_item5);
		list.add(registration_item6);

		// 设置初次序默认值
		RadioItem poitem = list.get(0);
		// The space is turned into a comma, so "<date> 上午" is stored as "<date>,上午".
		orderTime = poitem.text.replace(" ",",");
	}

	@Override
	protected void initAdapter() {
		adapter = new OrderAdapter(this);
	}

	@Override
	protected void initGridView() {
		gridView = (GridView) findViewById(R.id.ordertimegrid);
	}

	@Override
	protected AdapterView.OnItemClickListener setOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RadioItem poitem = list.get(position);
				// Tapping the slot that is already checked does nothing; otherwise the loop leaves
				// exactly one item checked and copies its text into orderTime.
				if (poitem.checked == false) {
					for (int i = 0; i < list.size(); i++) {
						if (position == i) {
							RadioItem poitem2 = list.get(i);
							poitem2.checked = true;
							orderTime = poitem2.text.replace(" ",",");
						} else {
							RadioItem poitem3 = list.get(i);
							poitem3.checked = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		};
	}

	private ResultHandler handler = new ResultHandler() {
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(LawyeryyActivity.this,
					getString(R.string.ordertoast));
		};

		protected void onSuccess(String response) {
			super.onSuccess(response);
			Toast.makeText(LawyeryyActivity.this, response,
					Toast.LENGTH_LONG).show();
			JianGuanOrderHelper.getInstance().orderSuccess(LawyeryyActivity.this, "lvshi", response);
		};

		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		};

		// Only the base behaviour runs here; unlike failure, this outcome shows no toast.
		protected void onFullLoad(String message) {
			super.onFullLoad(message);
		}

		protected void onFailure(String message) {
			super.onFailure(message);
			Toast.makeText(LawyeryyActivity.this, message,
					Toast.LENGTH_LONG).show();
		};
	};
}
