/*
 * Lets a signed-in user edit their saved profile (name, ID or business number, address, phone)
 * and, optionally, change their password. Fields are filled in from SharePrefManager. A slide
 * switch shows or hides the password section and sets updatePassword. updateInformation validates
 * the form, and uploadPersonInfo sends an UpdateProfileRequest; its handler caches the returned
 * SysUser and, only when updatePassword is set, chains an UpdatePwd request. A separate label
 * requests an SMS code for a typed mobile number and then shows a 60-second countdown, which
 * mCountTimeHandler and mDeclineCountTask drive through the shared timeLast.
 */
package com.dradador.papnb.module.profile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.utils.UrlUtil;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.IdcardUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.ValidateForm;
import com.dradador.papnb.common.utils.ValidationUtil;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.profile.domain.SysUser;
import com.dradador.papnb.module.profile.ui.request.UpdateProfileRequest;
import com.dradador.papnb.module.profile.ui.request.UpdatePwd;
import com.dradador.papnb.widget.SlideButton;
import com.dradador.papnb.widget.titlebar.TitleBar;

public class ProfileSettingUI extends Activity implements SlideButton.OnChangedListener {

  private EditText et_name;
  private EditText et_idCard;
  private EditText et_address;
  private EditText et_phone;
  private EditText et_old_password;
  private EditText et_new_password;
  private EditText et_confirm_password;
  private EditText et_confirm_number;
  private EditText et_confirm_mobile;
  private TextView txt_confirm_number;
  private TextView txt_receive_confirm_num;
  private TextView tv_register_name;
  private TextView tv_idcard;
  /**
   * Mirrors the slide switch. It is read both when submitting and again in resultHandler, so the
   * value at response time decides whether the password request follows.
   */
  private Boolean updatePassword;
  /**
   * Set in resultHandler just before UpdatePwd starts, then saved as the account password by
   * updatePwdHandler on success.
   */
  private String newPassword;
  private SysUser user;

  private Handler mCountTimeHandler = new Handler();
  /**
   * Seconds left in the SMS countdown; it counts down to 0, when the label is restored.
   */
  private int timeLast;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_setting_layout);
    setupViews();
  }

  private void setupViews() {
    TitleBar tb_title = (TitleBar) findViewById(R.id.tb_title);
    tb_title.setTitle(getString(R.string.module_title_profile));
    updatePassword = false;
    et_name = (EditText) findViewById(R.id.et_name);
    et_idCard = (EditText) findViewById(R.id.et_idCard_num);
    et_address = (EditText) findViewById(R.id.et_residence_address);
    et_phone = (EditText) findViewById(R.id.et_contact_phone);
    et_old_password = (EditText) findViewById(R.id.et_old_password);
    et_new_password = (EditText) findViewById(R.id.et_new_password);
    et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
    et_confirm_number = (EditText) findViewById(R.id.et_confirm_number);
    et_confirm_mobile = (EditText) findViewById(R.id.et_confirm_mobile);
    txt_confirm_number = (TextView) findViewById(R.id.txt_confirm_number);
    txt_receive_confirm_num = (TextView) findViewById(R.id.txt_receive_confirm_num);

    SlideButton slipButton = (SlideButton) findViewById(R.id.splitbutton);
    slipButton.SetOnChangedListener(this);
    // Starts unchecked, matching updatePassword = false above.
    slipButton.setCheck(false);

    // Prefilling from preferences means an untouched submit resends the current saved values.
    et_name.setText(SharePrefManager.getAliasName());
    et_idCard.setText(SharePrefManager.getAccountUserCode());
    et_address.setText(SharePrefManager.getAccountAddress());
    et_phone.setText(SharePrefManager.getMobile());

    txt_receive_confirm_num.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The label doubles as state: a click acts only while the label still contains the
        // receive-code text, and during the countdown that text is replaced by the formatted
        // last_time string.
        if (txt_receive_confirm_num.getText().toString()
            .contains(getString(R.string.receive_confirm_number))) {
          final String phoneNum = et_confirm_mobile.getText().toString().trim();
          if (!TextUtils.isEmpty(phoneNum)) {
            if (ValidationUtil.isValidMsisdn(phoneNum)) {
              HttpReset.get(ProfileSettingUI.this, UrlUtil.http("172.17.118.84", 8080, "papapi/sms/code/0/" + phoneNum), new ResultHandler(true) {
                @Override
                protected void onSuccess(String response) {
                  // The countdown starts only after the server accepts the request, so a failed
                  // request leaves the label as it was.
                  timeLast = 60;
                  // A zero delay runs the first tick at once, so the label shows 59 right away.
                  mCountTimeHandler.postDelayed(mDeclineCountTask, 0);
                }
              });
            } else {
              UiUtil.toast(ProfileSettingUI.this, getString(R.string.phone_fomat_err));
              et_confirm_mobile.setText("");
              et_confirm_mobile.requestFocus();
            }
          } else {
            UiUtil.toast(ProfileSettingUI.this, getString(R.string.phone_cannot_null));
            et_confirm_mobile.requestFocus();
          }

        }
      }
    });

    tv_register_name = (TextView) findViewById(R.id.tv_register_name);
    tv_idcard = (TextView) findViewById(R.id.tv_idcard);
    user = SharePrefManager.getSysUser();
    // Compares the stored userType with RegisterType ordinals, the same numbers RegisterUI saves
    // at registration.
    if (user.getUserType() == RegisterUI.RegisterType.COMPANY.ordinal()) {
      tv_register_name.setText(getString(R.string.company_name));
      tv_idcard.setText(getString(R.string.company_idcard));
    } else {
      tv_register_name.setText(getString(R.string.pubserv_name));
      tv_idcard.setText(getString(R.string.pubserv_idnum2));
    }
  }

  /**
   * With the switch on, the old password must match first, then the new-password rules and profile
   * rules must pass. With it off, only the profile is checked. Both paths end in uploadPersonInfo,
   * and the password itself changes later, from resultHandler.
   */
  public void updateInformation(View mView) {
    if (updatePassword) {
      if (!checkOldPasswordIsTrue()) {
        et_old_password.requestFocus();
        // A wrong old password clears the field and sends nothing, profile included.
        et_old_password.setText("");
        UiUtil.toast(this, getString(R.string.error_old_pass));
      } else if (checkPassword() && checkPersonalBaseInfoNotNull()) {
          uploadPersonInfo();
      }
    } else {
      if (checkPersonalBaseInfoNotNull()) {
        uploadPersonInfo();
      }
    }

  }

  private boolean checkOldPasswordIsTrue() {
    // Checks the trimmed input against the locally saved password, with no network call.
    return (et_old_password.getText().toString().trim()).equals(SharePrefManager.getAccountPwd());
  }

  private boolean checkPersonalBaseInfoNotNull() {
    boolean flag = true;
    ValidateForm vf = new ValidateForm();
    vf.add(this, et_name, "", R.string.name_cannot_null, R.string.name_cannot_null);
    vf.add(this, et_idCard, "", R.string.idcar_num_cannot_null, R.string.idcar_num_cannot_null);
    vf.add(this, et_address, "", R.string.address_cannot_null, R.string.address_cannot_null);
    // Accepts an optional "+86" or "86" prefix followed by 11 digits starting with 1 and then 3 to
    // 9; for example "+8613812345678" passes and "12812345678" fails.
    vf.add(this, et_phone, "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)", R.string.phone_cannot_null, R.string.phone_number_err);
    if (!vf.validateForm()) {
      return false;
    }
    String userCode = et_idCard.getText().toString();
    // Only PERSON accounts get the ID-card check; for company accounts a non-empty value is
    // enough.
    user = SharePrefManager.getSysUser();
    if (user.getUserType() == RegisterUI.RegisterType.PERSON.ordinal()) {
      if (!IdcardUtil.isIdcard(userCode)) {
        UiUtil.toast(this, getString(R.string.id_num_error));
        // Puts back the saved code instead of leaving the rejected text.
        et_idCard.setText(SharePrefManager.getAccountUserCode());
        et_idCard.requestFocus();
        flag = false;
      }
    }

    return flag;
  }

  private void uploadPersonInfo() {
    // Starts from the stored SysUser, so fields this screen does not edit are sent unchanged.
    SysUser sysUser = SharePrefManager.getSysUser();
    sysUser.setAliasName(et_name.getText().toString().trim());
    sysUser.setUserCode(et_idCard.getText().toString().trim());
    sysUser.setAddress(et_address.getText().toString().trim());
    sysUser.setMobile(et_phone.getText().toString().trim());
    UpdateProfileRequest request = new UpdateProfileRequest(this, sysUser, resultHandler);
    request.start();
  }

  /**
   * Receives timeLast as the message code but reads the field itself; at 0 it restores the
   * receive-code text, which lets the click handler act again.
   */
  private Handler timeHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (timeLast != 0) {
        txt_receive_confirm_num.setText(String.format(getString(R.string.last_time), timeLast));
      } else {
        txt_receive_confirm_num.setText(R.string.receive_confirm_number);
      }
    }
  };

  // 每秒递减一次验证码倒计时
  private Runnable mDeclineCountTask = new Runnable() {
    @Override
    public void run() {
      // Starting from 60, each tick decrements first, so the label shows 59 down to 0 over sixty
      // seconds. It reschedules only while the count is still positive.
      if(timeLast>0){
        timeLast--;
        txt_receive_confirm_num.setText(String.format(getString(R.string.last_time), timeLast));
        timeHandler.sendEmptyMessage(timeLast);
        if(timeLast>0){
          mCountTimeHandler.postDelayed(this, 1000);
        }
      }
    }
  };
  /**
   * Runs only after a successful profile update. Saving newPassword locally makes later
   * old-password checks compare against the new value.
   */
  private ResultHandler updatePwdHandler = new ResultHandler() {

    @Override
    protected void onSuccess(String response) {
      SharePrefManager.setAccountPwd(newPassword);
      UiUtil.toast(ProfileSettingUI.this, getResources().getString(R.string.alter_info_success));
      finish();
    }

    @Override
    protected void onFailure(String message) {
      UiUtil.toast(ProfileSettingUI.this, message);
    }

  };

  private ResultHandler resultHandler = new ResultHandler() {

    @Override
    protected void onStart() {
      DialogUtil.showLoadDialog(ProfileSettingUI.this, getString(R.string.update_info_now));
    }

    @Override
    protected void onSuccess(String response) {
      // The server's response replaces the cached user before any password step runs.
      user = JSON.parseObject(response, SysUser.class);
      SharePrefManager.setSysUser(user);

      if (updatePassword) {
        // The new password is read from the field at response time, not at submit time.
        newPassword = et_new_password.getText().toString();
        UpdatePwd updatePwd = new UpdatePwd(ProfileSettingUI.this, newPassword, updatePwdHandler);
        updatePwd.start();
      } else {
        UiUtil.toast(ProfileSettingUI.this, getResources().getString(R.string.alter_info_success));
        finish();
      }
    }

    @Override
    protected void onFailure(String message) {
      UiUtil.toast(ProfileSettingUI.this, message);
    }

    @Override
    protected void onFinish() {
      DialogUtil.closeLoadDialog();
    }

  };


  private Boolean checkPassword() {
    ValidateForm vf = new ValidateForm();
    // Both fields must be 3 to 20 characters, and the third rule requires the two to be equal.
    vf.add(this, et_new_password, "^.{3,20}", R.string.pwd_empty, R.string.pwd_length);
    vf.add(this, et_confirm_password, "^.{3,20}", R.string.pwd_empty, R.string.pwd_length);
    vf.add(this, et_new_password, et_confirm_password, "equals", R.string.pwd_length, R.string.pwd_conformpwd_diff);
    return vf.validateForm();
  }

  @Override
  public void OnChanged(boolean CheckState) {

    // Hiding the section keeps the typed passwords, but they are ignored while updatePassword is
    // false.
    if (CheckState) {
      findViewById(R.id.layout_update_password).setVisibility(View.VISIBLE);
      updatePassword = true;
    } else {
      findViewById(R.id.layout_update_password).setVisibility(View.GONE);
      updatePassword = false;
    }

  }


}
