/*
 * Keeps at most one login form on screen through static state. login first dismisses any dialog
 * still held in INSTACE, then builds a plain Dialog from the login layout. When the button is
 * pressed, it checks the name and then the password and shows a toast for the first one that is
 * empty. Only when both are filled does it pass them to the callback. The dialog stays open after
 * the callback; close dismisses it and clears the reference.
 */
package com.dradador.papnb.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.UiUtil;

/**
 * 
 * @ClassName: LoginDialog 
 * @Description: 再次登录时弹出
 *
 */
public class LoginDialog extends Dialog
{
    private static Dialog INSTACE;
    
    public LoginDialog(Context context)
    {
        super(context);
    }
    
    public static void login(final Context context, final LoginClickListener loginCallback)
    {
    	close();
        INSTACE = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_login, null);
        Window win = INSTACE.getWindow();
        win.setBackgroundDrawableResource(R.color.transparent);
        // requestFeature has to come before setContentView below, because the window rejects
        // feature requests once content is set.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setWindowAnimations(R.style.LoginDialog);
        final EditText _loginName = (EditText) view.findViewById(R.id.login_id);
        final EditText _loginPwd = (EditText) view.findViewById(R.id.login_pwd);
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (TextUtils.isEmpty(_loginName.getText().toString()))
                {
                	UiUtil.toast(context, context.getString(R.string.pls_input_login_name));
                } else if (TextUtils.isEmpty(_loginPwd.getText().toString()))
                {
                	UiUtil.toast(context, context.getString(R.string.pls_input_login_pwd));
                } else
                {
                    loginCallback.onLogin(_loginName.getText().toString(), _loginPwd.getText().toString());
                }
            }
        });
        INSTACE.setCanceledOnTouchOutside(false);
        INSTACE.setContentView(view);
        INSTACE.show();
    }
    
    /**
     * Does nothing when no dialog is held. Clearing the field means the next login starts from a
     * fresh dialog.
     */
    public static void close(){
    	if(INSTACE!=null){
    		INSTACE.dismiss();
    		INSTACE = null;
    	}
    }
    
    public interface LoginClickListener
    {
        public void onLogin(String userName, String userPwd);
    }
}
