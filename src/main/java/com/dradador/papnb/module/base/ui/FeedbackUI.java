/*
 * Feedback screen that sends the user's typed text to a feedback endpoint. The title bar's action
 * button starts an AsyncTask that builds the parameters in the background. Back on the UI thread,
 * the task posts them through HttpReset while a loading dialog is shown. mRequest holds the
 * running task so that dialog cancel, the back key and onDestroy can each cancel it.
 */
package com.dradador.papnb.module.base.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.CommonThreadPool;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.widget.titlebar.TitleBar;

public class FeedbackUI extends BaseActivity {

	private EditText mSugg;
	/**
	 * Null when no submission is pending; set on each submit and cleared on finish or cancel.
	 */
	private AsyncTask<?, ?, ?> mRequest;
	private TitleBar mtb;

	/**
	 * Cancelling the loading dialog cancels the pending task and forgets it.
	 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			if (mRequest != null) {
				mRequest.cancel(true);
				mRequest = null;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setupViews();
	}

	private void setupViews() {
		mtb = (TitleBar) findViewById(R.id.tb_title);
		mSugg = (EditText) findViewById(R.id.et_feedback);
		mtb.setTitle(getString(R.string.setting_feedback)).setOnOperButtonClickListener(
				new TitleBar.OnClickOperButtonListener() {

					@Override
					public void onClick() {

						final String _sugg = mSugg.getText().toString();
						// Empty text only shows a toast; nothing is sent.
						if (TextUtils.isEmpty(_sugg)) {
							UiUtil.toast(FeedbackUI.this, getString(R.string.pls_input_sugg));
							return;
						}

						// A new submit cancels any earlier task still pending, so only the latest
						// text is posted.
						if (mRequest != null) {
							mRequest.cancel(true);
						}

						mRequest = CommonThreadPool.executeAsyncTask(
								new AsyncTask<Void, Void, RequestParams>() {

									@Override
									protected RequestParams doInBackground(
											Void... params) {
										RequestParams requestParams = new RequestParams();
										// Two form fields: the stored guid and the feedback text.
										requestParams.put("guid",
												SharePrefManager.getGuid());
										requestParams.put("content", _sugg);

										return requestParams;
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										DialogUtil.showLoadDialog(
												FeedbackUI.this,
												getString(R.string.submitting),
												mCancelListener);
									}

									@Override
									protected void onPostExecute(
											RequestParams requestParam) {
										super.onPostExecute(requestParam);
										// A task cancelled while its parameters were being built
										// posts nothing.
										if (isCancelled()) {
											return;
										}
										String url = UrlUtil
												.http("203.0.113.10",
														80,
														"app/Service/FeedBack.ashx");
										HttpReset.post(FeedbackUI.this, url,
												requestParam,
												new ResultHandler() {

													@Override
													protected void onSuccess(
															String response) {
														// Each callback returns early once cancelled, so a
														// cancelled submission neither clears the field nor
														// closes the dialog here.
														if (isCancelled()) {
															return;
														}
														mSugg.setText("");
														mtb.forzenOperBtn(false);
														UiUtil.toast(
																FeedbackUI.this,
																"反馈成功");
													}

													@Override
													protected void onFailure(
															String message) {
														if (isCancelled()) {
															return;
														}
														UiUtil.toast(
																FeedbackUI.this,
																"反馈失败");
														super.onFailure(message);
													}

													@Override
													protected void onFinish() {
														if (isCancelled()) {
															return;
														}
														// Clearing mRequest lets the back key reach normal
														// handling again.
														mRequest = null;
														DialogUtil
																.closeLoadDialog();
													}
												});
									}
								}, (Void[]) null);

					}
				});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int _keycode = event.getKeyCode();

		boolean _checked = true;

		// Only the first down event of a back press counts, since repeat count must be 0. While a
		// request is pending, the press cancels it and returns true, so the event is consumed and
		// the screen stays open.
		if ((KeyEvent.KEYCODE_BACK == _keycode)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0) && (mRequest != null)) {
			mRequest.cancel(true);
			mRequest = null;
		} else {
			_checked = super.dispatchKeyEvent(event);
		}

		return _checked;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mRequest != null) {
			mRequest.cancel(true);
			mRequest = null;
		}
	}
}
