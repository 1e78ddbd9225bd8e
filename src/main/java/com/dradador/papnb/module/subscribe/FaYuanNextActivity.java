/*
 * Second step of the court booking. It collects the detainee's name, sex, birthday, ID type and
 * number, and the reason, plus a visit slot picked from a six-item grid. A valid ID card number
 * fills the birthday field automatically, both when the number field's focus changes and when the
 * first ID type is selected. Pressing the order button validates the form, saves the values under
 * the same "fayuan" key as the first step, and starts FayuanRequest. Its handler shows a loading
 * dialog, toasts the response and passes a success to JianGuanOrderHelper.orderSuccess.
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
import com.dradador.papnb.module.subscribe.request.FayuanRequest;
import com.dradador.papnb.module.subscribe.util.DatePickerHelper;
import com.dradador.papnb.module.subscribe.util.InitOrderTime;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

/**
 * 
 * 功能描述：法院选择时间
 */
public class FaYuanNextActivity extends BaseRadioActivity<RadioItem> implements
		View.OnClickListener {
	
	
	private EditText et_zyrr_name;
	private EditText et_zyrr_borthDay;
	private EditText et_zyrr_cardNum;
	private EditText et_zyrr_resion;
	private Spinner sp_zyrr_cardType;
	private Button fy_orderBtn;
	private RadioGroup sex;
	private RadioButton male;
	private RadioButton female;
	private DatePickerHelper datePickerHelper;
	
	private static final String ZYRR_RESION_LENGTH = "^.{1,100}";
	private static final String ZYRR_NAME_LENGTH = "^.{1,20}";
	/**
	 * The selected slot, stored as "<day>,<half-day>". It is set from the first item in
	 * initDataResource and updated on each grid click.
	 */
	protected String orderTime = "";
	private ValidateForm validateForm = new ValidateForm();
	/**
	 * Sex code saved as PrisonerSex: "0" for male, "1" for female. It stays "0" until the group's
	 * checked button changes.
	 */
	private String sexval="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置此Activity使用fayuanlayout_2.xml布局文件
		this.setContentView(R.layout.fayuanlayout_2);
		init();
	}

	private void init() {
		
		et_zyrr_name = (EditText) this.findViewById(R.id.zyrr_name);
		et_zyrr_borthDay  = (EditText) findViewById(R.id.zyrr_borthDay);
		et_zyrr_cardNum = (EditText) findViewById(R.id.zyrr_cardNum);
		et_zyrr_resion = (EditText) findViewById(R.id.zyrr_resion);
		sp_zyrr_cardType = (Spinner)findViewById(R.id.zyrr_cardType);
		fy_orderBtn = (Button) this.findViewById(R.id.fy_order);
		male = (RadioButton)this.findViewById(R.id.male);
		female = (RadioButton)this.findViewById(R.id.female);
		sex = (RadioGroup)findViewById(R.id.sex);
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
				case R.id.male:
					
					female.setChecked(false);
					sexval = "0";//0为男
					break;
				case R.id.female:
					
					male.setChecked(false);
					sexval = "1" ;//1为女
					break;
				default:
					break;
				}
			}
		});
		fy_orderBtn.setOnClickListener(this);
		
		
		// Grid setup runs after the views above are found, because initGridView looks up
		// ordertimegrid in the layout set in onCreate.
		initRadioView();
		datePickerHelper = new DatePickerHelper();
		datePickerHelper.initDatePickerDialog(this,et_zyrr_borthDay);
		// Returning true consumes the touch, so the date picker, not the text field's own touch
		// handling, responds to touches on the birthday field.
		et_zyrr_borthDay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
			
				datePickerHelper.showDatePicker();
				return true;
			}
		});
		// This runs on both gaining and losing focus. Only for card type 0 and a number accepted
		// by isIdcard, the characters from index 6 to 13 are read as year, month and day. For
		// example, a number whose characters from index 6 read 19900115 gives 1990-01-15.
		et_zyrr_cardNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean b) {
				if(sp_zyrr_cardType.getSelectedItemPosition()==0){
					if (IdcardUtil.isIdcard(et_zyrr_cardNum.getText().toString())){
						String borthday = et_zyrr_cardNum.getText().toString().substring(6, 10)+"-"+et_zyrr_cardNum.getText().toString().substring(10, 12)+"-"+et_zyrr_cardNum.getText().toString().substring(12, 14);
						et_zyrr_borthDay.setText(borthday);
					}
					}
			}
		});
		// Same derivation as the focus listener, so switching back to type 0 after typing a valid
		// ID number also fills the birthday.
		sp_zyrr_cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(i==0){
					if (IdcardUtil.isIdcard(et_zyrr_cardNum.getText().toString())){
						String borthday = et_zyrr_cardNum.getText().toString().substring(6, 10)+"-"+et_zyrr_cardNum.getText().toString().substring(10, 12)+"-"+et_zyrr_cardNum.getText().toString().substring(12, 14);
						et_zyrr_borthDay.setText(borthday);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

	}

	@Override
	public void onClick(View view) {
		
		if(validate()){
			// Values pair by index with filedName below, seven each. The spinner position is
			// stored as PrisonerCredentials.
			String[] values = {et_zyrr_name.getText().toString(),
					et_zyrr_cardNum.getText().toString(),
					et_zyrr_resion.getText().toString(),
					et_zyrr_borthDay.getText().toString(),
					sexval,
					orderTime,
					sp_zyrr_cardType.getSelectedItemPosition()+"",
				};
			
			
			JianGuanOrderHelper.getInstance().save(this, "fayuan", filedName, values); 
			// The values are saved before the request starts. The handler below receives the
			// request's callbacks.
			FayuanRequest fayuanRequest = new  FayuanRequest(this , handler);
			fayuanRequest.start();
		
		}
		
	}

	/**
	 * Callbacks for the booking request. onStart opens the loading dialog and onFinish closes it.
	 * A success toasts the server response and hands it to orderSuccess; a failure only toasts the
	 * message.
	 */
	private ResultHandler handler =new ResultHandler(){

		@Override
		protected void onStart() {
			
			DialogUtil.showLoadDialog(FaYuanNextActivity.this, getString(R.string.ordertoast));
			
		}

		@Override
		protected void onSuccess(String response) {
			
			Toast.makeText(FaYuanNextActivity.this, response, Toast.LENGTH_LONG).show();
			JianGuanOrderHelper.getInstance().orderSuccess(FaYuanNextActivity.this, "fayuan", response);
		}

		@Override
		protected void onFinish() {
			
			DialogUtil.closeLoadDialog();
			
		}

		@Override
		protected void onFailure(String message) {
			
			Toast.makeText(FaYuanNextActivity.this, message, Toast.LENGTH_LONG).show();
		}
		
		
		
	};
	
	/**
	 * Validation has two stages. Name and birthday are checked first, stopping there on failure;
	 * then the ID number and reason are checked with a fresh rule set.
	 */
	private Boolean validate() {
		
		validateForm.clear();
		
		validateForm.add(this, et_zyrr_name,ZYRR_NAME_LENGTH, R.string.fy_zyrr_name_isNone,R.string.fy_zyrr_name_outofLength);
		// The birthday must be yyyy-MM-dd with a day valid for its month. The limit is 31 for 01,
		// 03, 05, 07, 08, 10 and 12, 30 for 04, 06, 09 and 11, and 29 for February in any year, so
		// 2001-04-31 fails and 2001-02-29 passes.
		validateForm.add(this, et_zyrr_borthDay, "^[0-9]{4}-(((0[13578]|(10|12))-(0[1-9]|[1-2][0-9]|3[0-1]))|(02-(0[1-9]|[1-2][0-9]))|((0[469]|11)-(0[1-9]|[1-2][0-9]|30)))$", R.string.fy_zyrr_birthDay_isNone,R.string.fy_zyrr_birthDay_format);
		boolean result = validateForm.validateForm();
		if(!result){
			return result;
		}
		validateForm.clear();
		// For card type 0 the number must pass isIdcard, and a failure toasts directly without
		// using the rule set. Other types only use the same 1-to-20-character pattern as the name.
		if(sp_zyrr_cardType.getSelectedItemPosition()==0){//当选择身份证
				if (!IdcardUtil.isIdcard(et_zyrr_cardNum.getText().toString())){
					Toast.makeText(this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
					return false;
				}
		}else{
			
			validateForm.add(this, et_zyrr_cardNum,ZYRR_NAME_LENGTH,  R.string.fy_zyrr_cardNum_isNone,R.string.fy_zyrr_cardNum_outofLength);
		}
		validateForm.add(this, et_zyrr_resion,ZYRR_RESION_LENGTH,R.string.fy_zyrr_resion_isNone,R.string.fy_zyrr_resion_outofLength);
		result = validateForm.validateForm();
		if(!result){
			return result;
		}
		
		return result;
	}
	
	
	/**
	 * Keys for the values saved in onClick, matched by index.
	 */
	private static final String[] filedName = {
		"PrisonerName",
		"PrisonerIDNumber",
		"PrisonerCauseAction",
		"PrisonerDateBirth",//日期
		"PrisonerSex",
		"ApplayTime",
		"PrisonerCredentials",
	};
	
	@Override
	protected void initGridView() {
		gridView = (GridView) findViewById(R.id.ordertimegrid);

	}

	@Override
	protected void initAdapter() {
		adapter = new OrderAdapter(this);
	}

	@Override
	protected void initDataResource() {
		list.clear();
		InitOrderTime time = new InitOrderTime();
		// Six slots: morning and afternoon for each of the first three dates from InitOrderTime.
		// Only the first starts checked.
		RadioItem one = new RadioItem(true,time.getOrderTime().get(0)+" 上午");
		RadioItem two = new RadioItem(false,time.getOrderTime().get(0)+" 下午");
		RadioItem three = new RadioItem(false,time.getOrderTime().get(1)+" 上午");
		RadioItem four = new RadioItem(false,time.getOrderTime().get(1)+" 下午");
		RadioItem five = new RadioItem(false,time.getOrderTime().get(2)+" 上午");
		RadioItem six = new RadioItem(false,   time.getOrderTime().get(2)+" 下午");
		list.add(one);
		list.add(two);
		list.add(three);
		list.add(four);
		list.add(five);
		list.add(six);
		
		RadioItem temp = list.get(0);
		// The space becomes a comma, so a label "<day> 上午" is stored as "<day>,上午". Setting it
		// here keeps orderTime in step with the slot that starts checked.
		orderTime = temp.text.replace(" ", ",");

		
	}

	@Override
	protected android.widget.AdapterView.OnItemClickListener setOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									 long id) {
				RadioItem poitem = list.get(position);

				// Same single-choice rule as FaYuanActivity: tapping the checked slot does
				// nothing. Otherwise the tapped slot becomes the only checked one, and its
				// comma-joined label replaces orderTime.
				if (!poitem.checked) {

					for (int i = 0; i < list.size(); i++) {
						if (position == i) {

							list.get(i).checked = true;
							RadioItem temp = list.get(i);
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

	
	
}
