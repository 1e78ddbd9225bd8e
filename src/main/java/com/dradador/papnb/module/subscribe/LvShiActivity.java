/*
 * Shows the default booking layout with the jiashu1 image as the background of the view with id
 * linear; the image is decoded at reduced size to save memory.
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

/** 律师预约页 */
public class LvShiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scribedefault_layout);
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		// A sample size of 2 halves each dimension, so the bitmap holds a quarter of the source
		// pixels.
		opts.inSampleSize = 2;  
		opts.inJustDecodeBounds = false;  
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.jiashu1,opts);  
		Drawable bit = new BitmapDrawable(bitmap);
		View view  = findViewById(R.id.linear);
		view.setBackgroundDrawable(bit);
	}

	
}
