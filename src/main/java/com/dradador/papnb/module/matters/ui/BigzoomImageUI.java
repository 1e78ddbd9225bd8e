/*
 * Shows one image in a gesture-enabled zoomable view, reading its Uri from the launching intent's
 * "imageUri" parcelable extra and setting it once when the activity is created.
 */
package com.dradador.papnb.module.matters.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.dradador.papnb.R;
import com.polites.android.GestureImageView;

public class BigzoomImageUI extends Activity {
	private GestureImageView mGestureImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_zoom);
		Uri imageUri = getIntent().getParcelableExtra("imageUri");
		mGestureImageView = (GestureImageView) findViewById(R.id.gesture_image);
		mGestureImageView.setImageURI(imageUri);
	}

}
