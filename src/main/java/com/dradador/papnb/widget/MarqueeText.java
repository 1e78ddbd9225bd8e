/*
 * Scrolls one line of text from the right edge leftward by redrawing it at a moving x offset.
 * setText measures the text and starts a handler tick that repeats itself. Each tick moves
 * mCoordinateX 2 pixels left every 20 ms and invalidates, so onDraw paints the text at the new
 * spot. Once the text has fully left the view, the offset jumps back to the given width. Attaching
 * restarts the tick; detaching sets mStopMarquee and removes any queued tick.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.DensityUtil;

/**
 * 
 * @ClassName: MarqueeText 
 * @Description:滚动文本
 * 
 */
public class MarqueeText extends TextView
{
    private float mTextWidth;
    private float mCoordinateX;
    private String mText;
    private int screenWidth;
    private boolean mStopMarquee;
    private int height;

    public MarqueeText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                // For example, with width 480 and text 200 px wide, the text starts at x 480.
                // After 340 ticks x reaches -200, the text's right end sits at 0, and the next
                // tick resets x to 480.
                case 0:
                    // 将坐标置为屏幕右边
                    if (mCoordinateX <= -mTextWidth)
                    {
                        mCoordinateX = screenWidth;
                        MarqueeText.this.invalidate();
                        if (!mStopMarquee)
                        {
                            sendEmptyMessageDelayed(0, 0);
                        }
                    } else
                    {
                        // 每次坐标向左移动2像素
                        mCoordinateX -= 2f;
                        MarqueeText.this.invalidate();
                        if (!mStopMarquee)
                        {
                            sendEmptyMessageDelayed(0, 20);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void setText(String text, int width)
    {
        mText = text;
        // 可以得到屏幕的宽度
        this.screenWidth = width;
        // 将坐标置为屏幕右边(起始位置)
        mCoordinateX = screenWidth;
        // 获得文本长度
        mTextWidth = getPaint().measureText(mText);
        height = getHeight();
        // Removing a pending tick keeps a single loop running. Without this, each setText call
        // would start another loop and the text would scroll faster.
        if (mHandler.hasMessages(0))
        {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    protected void onAttachedToWindow()
    {
        mStopMarquee = false;
        // Restarts the loop after re-attach, but only if text was already set. Drops a tick that
        // setText queued before the attach, so only one scroll loop runs.
        if (!TextUtils.isEmpty(mText))
        {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 0);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        mStopMarquee = true;
        if (mHandler.hasMessages(0))
        {
            mHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint = this.getPaint();
        paint.setColor(getResources().getColor(R.color.tonggao));
        // Color and size are set again on every draw, so they override any from layout attributes.
        paint.setTextSize(DensityUtil.dip2px(getContext(), 16f));
        if (!TextUtils.isEmpty(mText))
        {
        	// The baseline sits 16 dp down, the same as the text size, so the glyphs fit below the
        	// top edge.
        	canvas.drawText(mText, mCoordinateX, DensityUtil.dip2px(getContext(), 16f), paint);
        }
    }
}
