/*
 * Horizontal pager that tells rightward drags from leftward ones by comparing each event's x with
 * the x stored at the last down event. Both handlers write mDownPoint on a down event and read it
 * on later moves. A rightward drag while page 0 is shown is treated apart: the hover-intercept
 * handler returns false for it, and the touch handler does not renew its request that the parent
 * keep off.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class DesktopAppsViewPager extends ViewPager
{

    private static final String TAG = "DesktopAppsViewPager";

    PointF mDownPoint = new PointF();
    PointF mCurrPoint = new PointF();

    public DesktopAppsViewPager(Context context)
    {
        super(context);
    }

    public DesktopAppsViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent ev)
    {
        // Down and move start at true (intercept), and only a rightward drag on page 0 turns this
        // to false.
        boolean flag = true;
        int currTab = this.getCurrentItem();
        mCurrPoint.x = ev.getX();
        mCurrPoint.y = ev.getY();

        switch (ev.getAction()) {
            // There is no break, so a down event falls into the move branch. There x equals the
            // stored x, which counts as leftward and keeps flag true.
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                mDownPoint.x = ev.getX();
                mDownPoint.y = ev.getY();
                Log.d(TAG, "DownPoint====>  X=" + mDownPoint.x);
                // 继续按移动事件处理
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onInterceptHoverEvent#CurrPoint====>  X=" + ev.getX());
                // Rightward means strictly greater, so an equal x counts as leftward. For example,
                // a down at 100 then a move to 130 returns false on page 0 but true on page 2.
                if (ev.getX() > mDownPoint.x)
                {
                    Log.d(TAG, "向右滑动");
                    if (currTab == 0)
                    {
                        Log.d(TAG, "翻动到新闻页面");
                        flag = false;
                    } else
                    {
                        Log.d(TAG, "正常翻页");
                    }
                } else
                {
                    Log.d(TAG, "向左滑动,正常翻页");
                }
                break;
            default:
                flag = super.onInterceptTouchEvent(ev);
                break;
        }
        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int currTab = this.getCurrentItem();
        mCurrPoint.x = ev.getX();
        mCurrPoint.y = ev.getY();
        switch (ev.getAction()) {
            // A down event stores the start x that later moves compare against. It also asks the
            // parent not to intercept, so the pager holds the gesture from its start.
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                mDownPoint.x = ev.getX();
                mDownPoint.y = ev.getY();
                Log.d(TAG, "onTouchEvent#DownPoint====>  X=" + mDownPoint.x);
                // 禁止父容器拦截事件
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent#CurrPoint====>  X=" + ev.getX());
                if (ev.getX() > mDownPoint.x)
                {
                    Log.d(TAG, "onTouchEvent#向右滑动");
                    // On page 0 a rightward drag skips the request. Every other move renews it, so
                    // the parent stays out while the pager flips pages.
                    if (currTab == 0)
                    {
                        Log.d(TAG, "onTouchEvent#翻动到新闻页面");
                    } else
                    {
                        Log.d(TAG, "onTouchEvent#正常翻页");
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else
                {
                    Log.d(TAG, "onTouchEvent#向左滑动,正常翻页");
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
