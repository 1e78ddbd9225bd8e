/*
 * Registers a new account as either a person or a company; a radio group sets register_type and
 * relabels the name and ID fields. On submit, validate runs the ValidateForm rules plus email and
 * ID-card checks, and for persons fills mCSNY with the birth date taken from the ID number.
 * getSysUser then builds the SysUser from the fields and RegisterRequest sends it; handler shows a
 * loading dialog and closes the screen on success. The type is sent as its RegisterType ordinal,
 * which ProfileSettingUI later compares against.
 */
package com.dradador.papnb.module.profile.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.ResultHandler;
import com.dradador.papnb.common.utils.DialogUtil;
import com.dradador.papnb.common.utils.EmailUtil;
import com.dradador.papnb.common.utils.IdcardUtil;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.common.utils.ValidateForm;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.profile.domain.SysUser;
import com.dradador.papnb.module.profile.ui.request.RegisterRequest;

public class RegisterUI extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Ordinals are stored as the user type (COMPANY 0, PERSON 1), so reordering these constants
     * changes what stored accounts mean.
     */
    public enum RegisterType {
        COMPANY, PERSON
    }

    private EditText et_rg_name;
    private EditText et_password;
    private EditText et_confirm_password;
    private EditText et_true_name;
    private EditText et_IdCard_num;
    private EditText et_address;
    private EditText et_contact_people;
    private EditText et_email;
    private EditText et_mobile;
    private EditText et_telephone;

    private TextView tv_name;
    private TextView tv_IDCard_num;
    /**
     * Stays PERSON until the radio group reports a change.
     */
    private RegisterType register_type = RegisterType.PERSON;
    /**
     * One instance is reused for every submit; validate clears it first so rules do not pile up.
     */
    private ValidateForm validateForm = new ValidateForm();
    private String mIDCard_num;
    /**
     * Birth date as "YYYY-MM-DD", set by validate only for persons; it stays null for companies.
     */
    private String mCSNY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        setupView();
    }


    private void setupView() {
        tv_name = (TextView) findViewById(R.id.tv_register_true_name);
        tv_IDCard_num = (TextView) findViewById(R.id.tv_register_IDCard_num);
        RadioGroup rg_type = (RadioGroup) findViewById(R.id.register_type);
        et_rg_name = (EditText) findViewById(R.id.et_register_name);

        et_password = (EditText) findViewById(R.id.et_register_password);
        et_confirm_password = (EditText) findViewById(R.id.et_register_confirm_password);
        et_true_name = (EditText) findViewById(R.id.et_register_true_name);

        et_IdCard_num = (EditText) findViewById(R.id.et_register_IDCard_num);
        et_IdCard_num.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean focus) {
                // Checks only when focus leaves the field and only for persons; it shows a toast
                // but blocks nothing, since validate repeats the check.
                if (!focus && register_type == RegisterType.PERSON) {
                    if(!IdcardUtil.isIdcard(et_IdCard_num.getText().toString())){
                        Toast.makeText(RegisterUI.this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
                        et_IdCard_num.setFocusable(true);
                    }
                }
            }
        });
        et_address = (EditText) findViewById(R.id.et_register_contact_address);
        et_contact_people = (EditText) findViewById(R.id.et_register_contact_people);
        et_mobile = (EditText) findViewById(R.id.et_register_mobile);
        et_telephone = (EditText) findViewById(R.id.et_register_telephone);
        et_email = (EditText) findViewById(R.id.et_register_email);
        Button bu_register = (Button) findViewById(R.id.bu_register);

        bu_register.setOnClickListener(this);
        rg_type.setOnCheckedChangeListener(this);

        // 只能输入 0-9a-zA-Z、汉字、@ 和 .，否则删去不允许的字符
        et_rg_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = et_rg_name.getText().toString();
                String reg = "[0-9a-zA-Z@.\u4e00-\u9fa5]*";
                // For example, "ab#c" shows a toast, becomes "abc", and the cursor moves to the
                // end. The setText call fires this watcher again, but the cleaned text matches, so
                // it stops there.
                if (!string.matches(reg)) {
                    Toast.makeText(RegisterUI.this, getString(R.string.error_character), Toast.LENGTH_SHORT).show();
                    et_rg_name.setText(string.replaceAll("[^0-9a-zA-Z@.\u4e00-\u9fa5]", ""));
                    et_rg_name.setSelection(et_rg_name.getText().toString().length());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // validate has to run before getSysUser because that is where mCSNY is filled in.
        if (validate()) {
            SysUser user = getSysUser();
            RegisterRequest RegisterRequest = new RegisterRequest(this, user, handler);
            RegisterRequest.start();
        }
    }

    private SysUser getSysUser() {
        SysUser user = new SysUser();

        user.setUserName(et_rg_name.getText().toString());
        user.setPassword(et_password.getText().toString());
        // Sends 0 for company and 1 for person.
        user.setUserType(register_type.ordinal());

        user.setAliasName(et_true_name.getText().toString());
        user.setUserCode(et_IdCard_num.getText().toString());
        user.setAddress(et_address.getText().toString());
        user.setMobile(et_mobile.getText().toString());
        user.setTelephone(et_telephone.getText().toString());
        user.setEmail(et_email.getText().toString());
        user.setLinkName(et_contact_people.getText().toString());

        user.setCSNY(mCSNY);
        // XB is always sent as 0.
        user.setXB(0);
        return user;
    }

    private ResultHandler handler = new ResultHandler() {

        @Override
        protected void onStart() {
            DialogUtil.showLoadDialog(RegisterUI.this, getString(R.string.register_now));
        }

        @Override
        protected void onSuccess(String response) {
            UiUtil.toast(RegisterUI.this, getString(R.string.register_success));
            finish();
        }

        @Override
        protected void onFailure(String message) {
            // Falls back to a fixed Chinese message when the server gives none.
            if (TextUtils.isEmpty(message)) {
                UiUtil.toast(RegisterUI.this, "注册失败");
            } else {
                UiUtil.toast(RegisterUI.this, message);
            }
        }

        @Override
        protected void onFinish() {
            DialogUtil.closeLoadDialog();
        }

    };

    private Boolean validate() {
        validateForm.clear();
        // User name must be 3 to 20 characters drawn from digits, letters, CJK characters, @ and
        // ".".
        validateForm.add(RegisterUI.this, et_rg_name, "^[0-9a-zA-z\\u4e00-\\u9fa5@.]{3,20}$", R.string.registername_length, R.string.registername_length);
        validateForm.add(this, et_password, "^.{3,20}", R.string.pwd_length, R.string.pwd_length);
        validateForm.add(this, et_confirm_password, "^.{3,20}", R.string.pwd_length, R.string.pwd_length);
        // The equality rule checks that both password fields match; the other rules only check
        // that fields are non-empty.
        validateForm.add(this, et_password, et_confirm_password, "equals", R.string.pwd_length, R.string.password_differenet_confirm_pass);
        validateForm.add(this, et_contact_people, "", R.string.input_contact_people, R.string.input_contact_people);

        // The error text depends on the account type, so company users see company wording.
        int trueNameStr_Res = register_type == RegisterType.PERSON ? R.string.input_true_name : R.string.companyname;
        validateForm.add(this, et_true_name, "", trueNameStr_Res, trueNameStr_Res);
        int idCardStr_Res = register_type == RegisterType.PERSON ? R.string.input_idcard_num : R.string.businesscard;
        validateForm.add(this, et_IdCard_num, "", idCardStr_Res, idCardStr_Res);
        validateForm.add(this, et_address, "", R.string.input_contact_address, R.string.input_contact_address);
        validateForm.add(this, et_mobile, "^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)", R.string.input_mobile, R.string.mobile_input_error);
        boolean result = validateForm.validateForm();
        if (!result) {
            return result;
        } else {
            String Email = et_email.getText().toString();
            // Email is optional; only a non-empty value is checked, and a bad one is cleared.
            if (!(TextUtils.isEmpty(Email)) && !EmailUtil.checkEmail(Email)) {
                et_email.requestFocus();
                et_email.setText("");
                UiUtil.toast(this, getString(R.string.email_not_valited));
                result = false;
            }

            // 从身份证号中取出生年月日
            mIDCard_num = et_IdCard_num.getText().toString();
            if (register_type == RegisterType.PERSON) {
                if (IdcardUtil.isIdcard(mIDCard_num)) {
                    // Takes characters 6 to 13 as year, month and day; for example,
                    // "110101199001011234" gives "1990-01-01".
                    String YYYY = mIDCard_num.substring(6, 10);
                    String MM = mIDCard_num.substring(10, 12);
                    String DD = mIDCard_num.substring(12, 14);
                    mCSNY = YYYY + "-" + MM + "-" + DD;
                } else {
                    // An invalid ID number is focused but not cleared, and validate returns false,
                    // so nothing is sent.
                    et_IdCard_num.requestFocus();
                    UiUtil.toast(this, getString(R.string.id_num_error));
                    result = false;
                }
            }
        }
        return result;

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching type does not clear the fields; only the labels, the hint and the rules used
        // by validate change.
        switch (checkedId) {
            case R.id.register_personal_user:
                register_type = RegisterType.PERSON;
                tv_name.setText(getString(R.string.register_true_name));
                tv_IDCard_num.setText(getString(R.string.pubserv_idnum2));
                et_IdCard_num.setHint(getString(R.string.register_IDCard_hint));
                break;
            case R.id.register_unit_user:
                register_type = RegisterType.COMPANY;
                tv_name.setText("单位名称：");
                tv_IDCard_num.setText("营业证号：");
                et_IdCard_num.setHint("请输入真实的营业证号");
                break;
        }
    }
}
