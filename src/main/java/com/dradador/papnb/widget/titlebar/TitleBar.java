/*
 * A RelativeLayout that builds three children in code: a back button on the left, a centred title
 * and a hidden action button on the right. It then applies any layout attributes through its own
 * setters. The click handlers delegate to listeners set later. The back button falls back to
 * finishing its Activity, and the action button does nothing until it has a listener.
 */
package com.dradador.papnb.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradador.papnb.R;

/**
 * A screen's title bar: a back button, the title, and an action button shown
 * once it has a title or a listener. The back button closes the screen unless
 * a listener is set. In a layout, app:title and app:operTitle set the texts.
 */
public class TitleBar extends RelativeLayout {

	public interface OnClickBackButtonListener {
		void onClick();
	}

	public interface OnClickOperButtonListener {
		void onClick();
	}

	private final Button mBackButton;
	private final TextView mTitle;
	private final Button mOperButton;
	private OnClickBackButtonListener mBackListener;
	private OnClickOperButtonListener mOperListener;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(getResources().getColor(R.color.title_bg));
		// The padding is 8 dp on every side, which is 16 px at density 2.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		mBackButton = new Button(context);
		mBackButton.setId(R.id.titlebar_back);
		mBackButton.setText(R.string.back);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(mBackButton, lp);

		mTitle = new TextView(context);
		mTitle.setId(R.id.titlebar_title);
		mTitle.setTextColor(getResources().getColor(R.color.white));
		// setTextSize with a plain number takes scale-independent pixels, so this is 18 sp.
		mTitle.setTextSize(18);
		mTitle.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mTitle, lp);

		mOperButton = new Button(context);
		mOperButton.setId(R.id.titlebar_oper);
		// The button stays hidden until setOperButtonTitle or setOnOperButtonClickListener shows
		// it, and neither of them hides it again.
		mOperButton.setVisibility(View.GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(mOperButton, lp);

		// Attributes are read after the children exist because the setters write into them. A bar
		// made in code has no attributes and keeps the defaults.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
			setTitle(a.getString(R.styleable.TitleBar_title));
			String oper = a.getString(R.styleable.TitleBar_operTitle);
			// Only a given operTitle shows the action button. The title is set even when the
			// attribute is absent, which gives an empty title.
			if (oper != null) {
				setOperButtonTitle(oper);
			}
			setHideBackButton(a.getBoolean(R.styleable.TitleBar_hideBack, false));
			// The TypedArray is handed back once it has been read.
			a.recycle();
		}

		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A back listener, once set, replaces finishing. Without one, a bar whose context
				// is not an Activity does nothing.
				if (mBackListener != null) {
					mBackListener.onClick();
				} else if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		mOperButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOperListener != null) {
					mOperListener.onClick();
				}
			}
		});
	}

	/**
	 * Returns the bar so that calls can be chained.
	 */
	public TitleBar setTitle(String title) {
		mTitle.setText(title);
		return this;
	}

	public void setHideBackButton(boolean hide) {
		mBackButton.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setOperButtonTitle(String title) {
		mOperButton.setText(title);
		mOperButton.setVisibility(View.VISIBLE);
	}

	/** Disables the action button while frozen. */
	public void forzenOperBtn(boolean frozen) {
		// Only the enabled state changes; the button's visibility and its listener are left alone.
		mOperButton.setEnabled(!frozen);
	}

	public void setOnBackButtonClickListener(OnClickBackButtonListener listener) {
		mBackListener = listener;
	}

	public void setOnOperButtonClickListener(OnClickOperButtonListener listener) {
		mOperListener = listener;
		// Setting a listener also shows the button, even before it has text. Passing null shows
		// the button but makes its taps do nothing.
		mOperButton.setVisibility(View.VISIBLE);
	}
}
