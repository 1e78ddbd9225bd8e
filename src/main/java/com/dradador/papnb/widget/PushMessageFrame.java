/*
 * Frame layout that can hand its choice of taking touch events from its children to a delegate.
 * Once a delegate is set, its answer replaces the default interception for every event. Setting
 * null brings the default back.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PushMessageFrame extends FrameLayout {
    private OnTouchDelegate mDelegate;
    
    public PushMessageFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PushMessageFrame(Context context) {
        super(context);
    }

    public PushMessageFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The delegate is called without the event, so it decides from its own state alone.
        return mDelegate != null ? mDelegate.interceptTouchEvent() : super.onInterceptTouchEvent(ev);
    }
    
    public interface OnTouchDelegate {
        boolean interceptTouchEvent();
    }
    
    public final void setOnTouchDelegate(OnTouchDelegate mDelegate) {
        this.mDelegate = mDelegate;
    }
}
