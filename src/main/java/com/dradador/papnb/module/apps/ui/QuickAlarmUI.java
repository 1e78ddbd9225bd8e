/*
 * Shows the quick_alarm layout and sets the title bar text from a string resource; the activity
 * adds no other behaviour.
 */
package com.dradador.papnb.module.apps.ui;

import android.os.Bundle;

import com.dradador.papnb.R;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.widget.titlebar.TitleBar;

public class QuickAlarmUI extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_alarm);
        ((TitleBar) findViewById(R.id.tb_title)).setTitle(getString(R.string.module_title_quick_alarm));
    }
}
