/*
 * Second booking page, for an optional accompanying lawyer and the client who gives the power of
 * attorney. On click, setValues fills the values array, whose slots match the keys array by
 * position, and the pair is cached under "lvshi" before LawyeryyActivity starts. Nothing on this
 * page is validated. The accompanying lawyer's office, card number and entrust type are copied
 * from the first page's Lawyer rather than typed in.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradador.papnb.R;
import com.dradador.papnb.module.subscribe.domain.Lawyer;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

//律师预约2
public class LawyerPtInfoActivity extends Activity {
	private Button button;
	private EditText lvshiname, lvshicardnum, lvshitel, weituoname,weituoidcard,weituotel;
	String[] values = null;
	private Lawyer lawyer;
	/**
	 * Index order is the contract with setValues: 0 to 6 describe the accompanying lawyer and 7 to
	 * 9 the client.
	 */
	private String[] keys = new String[] {"AccompanyLawyerName",
	        "AccompanyLawyerID", "AccompanyLawyerMobile",
	        "AccompanyLawyerOfficeName", "AccompanyLawyerCardID",
	        "AccompanyLawyerEntrustType", "AccompanyLawyerDoc",
			"ClientName","ClientCardID","ClientMobile"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_login_2);
		button = (Button) findViewById(R.id.lawyer_next_2);
		lvshiname = (EditText) findViewById(R.id.lvshiname);
		lvshicardnum = (EditText) findViewById(R.id.lvshicardnum);
		lvshitel = (EditText) findViewById(R.id.lvshitel);
		weituoname = (EditText) findViewById(R.id.weituoname);
		weituoidcard = (EditText) findViewById(R.id.weituoidcard);
		weituotel = (EditText) findViewById(R.id.weituotel);
		values = new String[keys.length];
		//获取缓存中的基本信息数据
		lawyer = (Lawyer) getIntent().getSerializableExtra("lawyer");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setValues();//将输入内容放入数组  顺序跟keys[]一一对应
				//缓存信息
				JianGuanOrderHelper.getInstance().save(LawyerPtInfoActivity.this, "lvshi", keys, values);
				
				Intent intent = new Intent(LawyerPtInfoActivity.this,
						LawyeryyActivity.class);
				startActivity(intent);
			}
		});
	}

	private void setValues() {
		String lsname = lvshiname.getText().toString(); 
		String lscardnum = lvshicardnum.getText().toString();
		String lstel = lvshitel.getText().toString();

		// Only when name, card number and phone are all empty are slots 3 to 5 blanked; filling
		// just the phone, for example, copies office name, card ID and entrust type from the first
		// page.
		if (TextUtils.isEmpty(lsname) && TextUtils.isEmpty(lscardnum)
				&& TextUtils.isEmpty(lstel)) {
			/**未填陪同律师信息 相关字段置空 */
			values[3] = "";
			values[4] = "";
			values[5] = "";
			
		} else {
			values[3] = lawyer.LawyerOfficeName;
			values[4] = lawyer.LawyerCardID;
			values[5] = lawyer.LawyerEntrustType;
			
		}
		values[0] = lsname;
		values[1] = lscardnum;
		values[2] = lstel;
		// The accompanying lawyer's document type is always stored as "0", whatever was chosen on
		// the first page.
		values[6] = "0";
		
		values[7] = weituoname.getText().toString();
		values[8] = weituoidcard.getText().toString();
		values[9] = weituotel.getText().toString();
	}
}
