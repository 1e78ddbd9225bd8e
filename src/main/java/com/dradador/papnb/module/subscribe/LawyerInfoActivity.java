/*
 * Collects the first page of a lawyer's visit booking and hands it to the next page. onCreate
 * attaches the next-button handler first and then calls initView, which binds every view and
 * either restores a Lawyer passed in under "lawyer" or creates an empty one. The two radio-group
 * listeners write their choice codes into that same Lawyer while the user edits. A click runs
 * ValidateForm over the five text fields, then IdcardUtil on the identity number, and only when
 * both pass does it save and start LawyerPtInfoActivity.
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
import com.dradador.papnb.module.subscribe.domain.Lawyer;
import com.dradador.papnb.module.subscribe.util.JianGuanOrderHelper;

/** 律师登记信息表1 */
public class LawyerInfoActivity extends Activity {
	/**
	 * First lawyer-registration page. It validates the lawyer's own fields, copies them and the two
	 * radio choices into the Lawyer object and caches them under "lvshi", then passes the Lawyer
	 * object on to LawyerPtInfoActivity.
	 */
	private Button lawyerButton_next;
	private EditText LawyerName,LawyerID,LawyerMobile,LawyerOfficeName,LawyerCardID;
	private RadioGroup entrustType;
	private RadioButton entrustType_people_entrust,entrustType_law_help,
	fileType_people_entrust,fileType_law_help;
	private RadioGroup fileType;
	/**
	 * Shared by the click handler, both radio listeners and initView; it is never null once
	 * initView has run.
	 */
	private Lawyer lawyer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_login_1);
		lawyerButton_next = (Button)findViewById(R.id.lawyer_next);
		// This handler reads the EditText fields, which are still null here; that works only
		// because a click cannot come before initView fills them.
		lawyerButton_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ValidateForm vf = new ValidateForm();
				vf.add(LawyerInfoActivity.this, LawyerName, "^.{1,20}", R.string.lawyer_name_isNone, R.string.lawyer_name_outofLength);
				vf.add(LawyerInfoActivity.this, LawyerID, "^[0-9a-zA-Z\\u4e00-\\u9fa5@.]{3,20}$", R.string.lawyer_num_isNone, R.string.lawyer_num_format);
				// Accepts an optional "+86" or "86" prefix, then an 11-digit number starting with
				// 13 to 19, e.g. "+8613812345678".
				vf.add(LawyerInfoActivity.this, LawyerMobile, "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)", R.string.lawyer_phone_isNone,R.string.phone_fomat_err);
				vf.add(LawyerInfoActivity.this, LawyerOfficeName, "^.{1,100}", R.string.lawyer_officeName_isNone, R.string.lawyer_officeName_outofLength);
				// The empty pattern comes with the same message for both cases; the
				// identity-number format is checked separately by IdcardUtil once the form passes.
				vf.add(LawyerInfoActivity.this, LawyerCardID, "", R.string.lawyer_idCard_isNone,R.string.lawyer_idCard_isNone);
				boolean flag = vf.validateForm();
				if (flag) {
					// Runs only after every ValidateForm rule passes, so a bad identity number
					// shows one toast and keeps the user on this page.
					boolean idcardflag = IdcardUtil.isIdcard(LawyerCardID
							.getText().toString());
					if (!idcardflag) {
						Toast.makeText(LawyerInfoActivity.this,
								R.string.id_num_error, Toast.LENGTH_SHORT).show();
					}else{//缓存信息
						// The typed fields are cached with the two radio choices, as the "0"/"1"
						// codes set by the listeners below.
						lawyer.LawyerName = LawyerName.getText().toString();
						lawyer.LawyerID = LawyerID.getText().toString();
						lawyer.LawyerMobile = LawyerMobile.getText().toString();
						lawyer.LawyerOfficeName = LawyerOfficeName.getText().toString();
						lawyer.LawyerCardID = LawyerCardID.getText().toString();
						// The key and value arrays are matched by position, so reordering one
						// without the other stores values under the wrong names; the two choice
						// codes keep whatever the Lawyer held if no radio change fired.
						JianGuanOrderHelper.getInstance().save(LawyerInfoActivity.this, "lvshi", 
								new String[]{"LawyerEntrustType","LawyerDoc","LawyerName","LawyerID","LawyerMobile","LawyerOfficeName","LawyerCardID"}, 
								new String[]{lawyer.LawyerEntrustType,lawyer.LawyerDoc,lawyer.LawyerName,lawyer.LawyerID,lawyer.LawyerMobile,lawyer.LawyerOfficeName,lawyer.LawyerCardID});
						Intent next = new Intent(LawyerInfoActivity.this,LawyerPtInfoActivity.class);
						// LawyerPtInfoActivity reads the object back under the same "lawyer" key
						// with getSerializableExtra.
						next.putExtra("lawyer", lawyer);
						startActivity(next);
					}
				}
			}
		});
		// Must come before the two setOnCheckedChangeListener calls below, because entrustType and
		// fileType are bound inside it.
		initView();
		//委托类型
		entrustType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.entrustType_people_entrust:
					// Code "0" means people entrust and "1" means legal aid; any other id leaves
					// LawyerEntrustType unchanged.
					entrustType_law_help.setChecked(false);
					lawyer.LawyerEntrustType="0";
					break;
				case R.id.entrustType_law_help:
					entrustType_people_entrust.setChecked(false);
					lawyer.LawyerEntrustType="1";
					break;

				default:
					break;
				}
			}
		});
		//文书类型
		fileType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.fileType_people_entrust:
					// Same 0/1 coding as the entrust type, stored in LawyerDoc.
					fileType_law_help.setChecked(false);
					lawyer.LawyerDoc = "0";
					break;
				case R.id.fileType_law_help:
					fileType_people_entrust.setChecked(false);
					lawyer.LawyerDoc = "1";
					break;

				default:
					break;
				}
				
			}
		});
		
	}
	
	private void initView(){
		entrustType_people_entrust = (RadioButton) findViewById(R.id.entrustType_people_entrust);
		entrustType_law_help = (RadioButton) findViewById(R.id.entrustType_law_help);
		fileType_people_entrust = (RadioButton) findViewById(R.id.fileType_people_entrust);
		fileType_law_help = (RadioButton) findViewById(R.id.fileType_law_help);
		entrustType = (RadioGroup) findViewById(R.id.entrustType);
		fileType = (RadioGroup) findViewById(R.id.fileType);
		LawyerName = (EditText) findViewById(R.id.LawyerName);
		LawyerID = (EditText) findViewById(R.id.LawyerID);
		LawyerMobile = (EditText) findViewById(R.id.LawyerMobile);
		LawyerOfficeName = 	(EditText) findViewById(R.id.LawyerOfficeName);
		LawyerCardID = (EditText) findViewById(R.id.LawyerCardID);
		/**判断是否是登录过的状态，若是则回显数据*/
		lawyer = (Lawyer) getIntent().getSerializableExtra("lawyer");
		if(lawyer != null){
			LawyerName.setText(lawyer.LawyerName);
			LawyerID.setText(lawyer.LawyerID);
			LawyerMobile.setText(lawyer.LawyerMobile);
			LawyerOfficeName.setText(lawyer.LawyerOfficeName);
			LawyerCardID.setText(lawyer.LawyerCardID);
		}else{
			// A fresh object lets the listeners and the click handler assign fields without null
			// checks.
			lawyer = new Lawyer();
		}
	}
}
