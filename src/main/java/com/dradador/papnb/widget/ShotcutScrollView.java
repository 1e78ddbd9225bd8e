/*
 * Horizontal scroll view that adds only two constructors and keeps all of its parent's scrolling
 * behavior.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ShotcutScrollView extends HorizontalScrollView
{

    public ShotcutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public ShotcutScrollView(Context context) {
		super(context);
	}
}
