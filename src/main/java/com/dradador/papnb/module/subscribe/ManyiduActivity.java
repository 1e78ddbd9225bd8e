/*
 * Shows the same default layout and half-size jiashu1 background as LvShiActivity; this class does
 * nothing else.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.dradador.papnb.R;

/** 预约满意度 */
public class ManyiduActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scribedefault_layout);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();  
        // Each side of the decoded image is half the source size, so memory use falls to about one
        // quarter.
        opts.inSampleSize = 2;  
        opts.inJustDecodeBounds = false;  
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.jiashu1,opts);  
        Drawable bit = new BitmapDrawable(bitmap);
		View view  = findViewById(R.id.linear);
		view.setBackgroundDrawable(bit);
	}

}
