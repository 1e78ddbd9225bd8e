/*
 * A clickable view that keeps an on/off flag and mirrors it in its selected state for the
 * slide_button background. Taps go through the view's own onClick, while setCheck changes the flag
 * without telling the listener.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dradador.papnb.R;

/**
 * An on/off switch: a tap flips it and tells the listener the new state.
 */
public class SlideButton extends View implements View.OnClickListener {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private boolean mChecked;
	private OnChangedListener mListener;

	public SlideButton(Context context) {
		this(context, null);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.slide_button);
		setClickable(true);
		setOnClickListener(this);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	/** Sets the state without telling the listener. */
	public void setCheck(boolean checked) {
		mChecked = checked;
		setSelected(checked);
	}

	@Override
	public void onClick(View v) {
		// The flag flips before the listener runs, so the listener gets the new state: a tap on an
		// off button calls OnChanged(true).
		setCheck(!mChecked);
		if (mListener != null) {
			mListener.OnChanged(mChecked);
		}
	}
}
