/*
 * Lets the user rate a booking and send the rating as a comment. The booking number is the only
 * required field. The click builds a ManyiduCommentRequest from the number, the rating and the
 * remark, and starts it. The handler below shows a loading dialog and toasts the server reply or
 * error message.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.module.subscribe.request.ManyiduCommentRequest;

/** 预约满意度评论页*/
public class SatisfiedActivity extends Activity {
	private EditText YYBH,BZ;
	private RatingBar PF;
	private Button comment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satisfiednum);
		YYBH = (EditText) findViewById(R.id.YYBH);
		BZ = (EditText) findViewById(R.id.BZ);
		PF = (RatingBar) findViewById(R.id.PF);
		comment = (Button) findViewById(R.id.comment);
		
		comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断预约号不为空 是必填项
				if(!"".equals(YYBH.getText().toString())){
					ManyiduCommentRequest request = new ManyiduCommentRequest(SatisfiedActivity.this,  
							YYBH.getText().toString(), (int) PF.getRating()+"", BZ.getText().toString(), handler);
					request.start();
				}else{
					Toast.makeText(SatisfiedActivity.this, getString(R.string.yybh_isNone), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	/**
	 * Every outcome ends in a toast, including onFullLoad, and onFinish closes the dialog that
	 * onStart opened.
	 */
	private ResultHandler handler = new ResultHandler() {
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(SatisfiedActivity.this,
					"正在评价...");
		};

		protected void onSuccess(String response) {
			super.onSuccess(response);
			Toast.makeText(SatisfiedActivity.this, response, Toast.LENGTH_LONG).show();
		}

		protected void onFailure(String message) {
			super.onFailure(message);
			Toast.makeText(SatisfiedActivity.this, message, Toast.LENGTH_SHORT).show();
		}

		protected void onFullLoad(String message) {
			super.onFullLoad(message);
			Toast.makeText(SatisfiedActivity.this, message, Toast.LENGTH_SHORT).show();
			
		}

		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		};
	};
	
}
