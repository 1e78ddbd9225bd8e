/*
 * Walks a first-time user through five guide pages: four full-screen images, then a page whose
 * start button ends the guide. Pressing start clears the first-login preference, opens MainUI and
 * closes the guide. The back key is consumed; it closes the guide only when the launching intent
 * named "PersonalCenterFragment" in its CLASS_NAME extra.
 */
package com.dradador.papnb.module.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradador.papnb.R;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.sys.ui.MainUI;

public class NoiceGuideUI extends BaseActivity{
	/**
	 * Defaults to empty so the comparison in dispatchKeyEvent works when the intent has no such
	 * extra.
	 */
	private String class_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noice_guide_layout);
		if(getIntent().getStringExtra("CLASS_NAME") != null){
			class_name = (getIntent().getStringExtra("CLASS_NAME"));
		}
		ViewPager vpager = (ViewPager) findViewById(R.id.vp);
		vpager.setAdapter(new TabAppPagerAdapter());
		// Six is more than the four neighbours any page can have, so all five pages are created
		// once and kept.
		vpager.setOffscreenPageLimit(6);
	}
	
	// 监听back按键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();
		boolean ret;
		// Only the first down event of a back press is handled here, and true is returned whether
		// or not the activity finishes; back up events and repeats go to the default dispatch.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (class_name.equals("PersonalCenterFragment")) {
				finish();
			}
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	/**
	 * 自定义预导览页面pageradapter
	 */

	public final class TabAppPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Four image pages followed by the start page.
			return 5;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// Positions 0 to 3 build the same stretched full-screen image with a different
			// drawable; position 4 inflates the start layout.
			switch (position) {
			case 0:
				ImageView imageView = new ImageView(NoiceGuideUI.this);
				view = imageView;
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageView.setBackgroundResource(R.drawable.guide_0);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				container.addView(view);
				break;

			case 1:
				ImageView imageView1 = new ImageView(NoiceGuideUI.this);
				view = imageView1;
				imageView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageView1.setBackgroundResource(R.drawable.guide_1);
				imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
				container.addView(view);
				break;

			case 2:
				ImageView imageView2 = new ImageView(NoiceGuideUI.this);
				view = imageView2;
				imageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageView2.setBackgroundResource(R.drawable.guide_2);
				imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
				container.addView(view);
				break;

			case 3:

				ImageView imageView3 = new ImageView(NoiceGuideUI.this);
				view = imageView3;
				imageView3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				imageView3.setBackgroundResource(R.drawable.guide_3);
				imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
				container.addView(view);
				break;

			case 4:
				// Inflated without a parent; it is attached to the pager by the addView below.
				view = getLayoutInflater().inflate(R.layout.layout_guid_start, null);
				View startButton = view.findViewById(R.id.btn_start);
				startButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The preference is cleared before MainUI starts, and finish() then
						// removes the guide from the back stack.
						SharePrefManager.setFirstLogin(false);
						startActivity(new Intent(NoiceGuideUI.this, MainUI.class));
						finish();
					}
				});
				container.addView(view);
				break;

			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeViewAt(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// Each page's key object is the view itself, as returned by instantiateItem.
			return v == obj;
		}


	}

}
