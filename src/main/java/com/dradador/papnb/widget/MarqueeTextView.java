/*
 * Because it reports itself as always focused, TextView runs its marquee whether or not the view
 * really has focus. The constructors add nothing, so the marquee settings must come from the
 * layout's attributes.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls (ellipsize="marquee") without holding the focus,
 * so that several of them can scroll at once.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
