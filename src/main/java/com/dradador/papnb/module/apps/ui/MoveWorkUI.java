/*
 * Shows a screen built from the move_work_layout resource and adds no views, listeners or data
 * loading of its own.
 */
package com.dradador.papnb.module.apps.ui;

import android.os.Bundle;

import com.dradador.papnb.R;
import com.dradador.papnb.module.BaseActivity;

public class MoveWorkUI extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_work_layout);
    }
}
