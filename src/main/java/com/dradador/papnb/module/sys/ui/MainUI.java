/*
 * Main screen activity that holds three tabs in a FragmentTabHost and uses a RadioGroup as the
 * visible tab bar. Checking a radio button switches the tab. onResume does the reverse, checking
 * the button for the current tab so the two stay in step. A back key press opens AppExitDialog
 * instead of leaving the activity. onCreate also asks the application object to check for an
 * upgrade.
 */
package com.dradador.papnb.module.sys.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradador.papnb.R;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.module.base.ui.AppExitDialog;

public class MainUI extends FragmentActivity {
    /**
     * The tab indices follow the order of the addTab calls in setupViews. onResume also uses them
     * as child positions in the RadioGroup.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_DESKTOP = 1;
    private static final int TAB_PROFILE = 2;
    private FragmentTabHost mTabHost;
    private RadioGroup mTabRg;
    /**
     * Static reference that setupViews sets to the most recently created MainUI.
     */
    public static MainUI instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_ui);

        setupViews();

		((BaseApplication)getApplication()).checkUpgrade(false, false);
    }

    private void setupViews() {
        instance = this;
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call. Fragments are placed in the realtabcontent
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // Indicators are empty because the RadioGroup serves as the tab bar.
        mTabHost.addTab(mTabHost.newTabSpec("Message").setIndicator(""), HomeNewFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Desktop").setIndicator(""), DesktopFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Profile").setIndicator(""), PersonalCenterFragment.class, null);

        mTabRg = (RadioGroup) findViewById(R.id.rg_tabs);
        mTabHost.setCurrentTab(TAB_HOME);

        mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.home:
                    mTabHost.setCurrentTab(TAB_HOME);
                    break;
                case R.id.desktop:
                    mTabHost.setCurrentTab(TAB_DESKTOP);
                    break;
                case R.id.profile:
                    mTabHost.setCurrentTab(TAB_PROFILE);
                    break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        switch (mTabHost.getCurrentTab()) {
        case TAB_HOME:
            // Checking the button fires the change listener, which calls setCurrentTab with the
            // tab that is already current. getChildAt(TAB_HOME) assumes the buttons are the
            // group's children in tab order.
            if (mTabRg.getCheckedRadioButtonId() != R.id.home) {
                View view = mTabRg.getChildAt(TAB_HOME);
                if (view != null) {
                    ((RadioButton) view).setChecked(true);
                }
            }

            break;
        case TAB_DESKTOP:
            if (mTabRg.getCheckedRadioButtonId() != R.id.desktop) {
                View view = mTabRg.getChildAt(TAB_DESKTOP);
                if (view != null) {
                    ((RadioButton) view).setChecked(true);
                }
            }

            break;
        case TAB_PROFILE:
            if (mTabRg.getCheckedRadioButtonId() != R.id.profile) {
                View view = mTabRg.getChildAt(TAB_PROFILE);
                if (view != null) {
                    ((RadioButton) view).setChecked(true);
                }
            }

            break;
        }

        // super.onResume runs only after the radio buttons are synced to the current tab.
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int _keycode = event.getKeyCode();
        boolean processed = true;
        // Only the first ACTION_DOWN of a back press is taken and reported as handled. Key
        // repeats, the matching ACTION_UP and all other keys go to the default dispatch.
        if ((KeyEvent.KEYCODE_BACK == _keycode) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
            startActivity(new Intent(this, AppExitDialog.class));
        } else {
            processed = super.dispatchKeyEvent(event);
        }

        return processed;
    }
}
