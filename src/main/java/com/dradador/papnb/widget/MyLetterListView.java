/*
 * Draws a vertical strip of index labels, by default just "#", and reports which label the finger
 * is over. The strip starts fully transparent. It fades in on a touch down and out on release
 * through two alpha animators posted to a handler, and mVisible stops either fade from being
 * started twice. Touch y is scaled over the view height to pick a label index. Each change of
 * index calls the listener and redraws with that label in white. onMeasure sets the text height
 * that onDraw uses to place the labels.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dradador.papnb.R;

/**
 *
 * @ClassName: MyLetterListView
 * @Description: 非系统listview
 * 
 */
public  class MyLetterListView extends View {
    private static final int DEFAULT_TEXT_MIN_PADDING_DP = 3;
    private final static int DEFAULT_TEXTSIZE_SP = 14;
    private String[] mCategories = {"#"}; //默认数组里面只有一个字符 #
    /**
     * Index of the highlighted label; -1 means none, and every release resets it.
     */
    private int choose = -1;
    private Drawable mBackgroundDrawable;
    private Paint mPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();
    private float mMeasuredTextWidth;
    private float mMeasuredTextHeight;
    private float mTextPadding;
    private int mTextSize;

    private Handler mHandler;
    private ObjectAnimator animateIn;
    private ObjectAnimator animateOut;
    private volatile boolean mVisible;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    private final Runnable mAnimateInTask = new Runnable() {
        public void run() {
            animateIn.start();
        }
    };

    private final Runnable mAnimateOutTask = new Runnable() {
        public void run() {
            animateOut.start();
        }
    };
    
    public MyLetterListView(Context context) {
        super(context);
        init(null);
    }

    public MyLetterListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyLetterListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    private void init(AttributeSet attrs){
        // Text size comes from the letterSize attribute and defaults to 14 sp. Padding is 3 dp in
        // both branches.
        if(attrs!=null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.letterlist);
            mTextSize = a.getDimensionPixelSize(R.styleable.letterlist_letterSize,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXTSIZE_SP, getContext().getResources().getDisplayMetrics()));
            mTextPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_MIN_PADDING_DP, getContext().getResources().getDisplayMetrics());
            a.recycle();
        }else{
            mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXTSIZE_SP, getContext().getResources().getDisplayMetrics());
            mTextPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_MIN_PADDING_DP, getContext().getResources().getDisplayMetrics());
        }
        mBackgroundDrawable = getBackground();
        mHandler = new Handler();
        animateIn = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        animateIn.setInterpolator(new AccelerateInterpolator());
        animateIn.setDuration(500);
        animateOut = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        animateOut.setDuration(1500);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        //默认字母条是隐藏的
        ViewHelper.setAlpha(this, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mTextPaint.setTextSize(mTextSize);
        float textWidth = mTextPaint.measureText("A");
        // Width is one "A" plus padding on each side; for example, a 20 px glyph with 6 px padding
        // gives 32. A larger width from the parent's spec replaces it.
        int measuredWidth = View.MeasureSpec.getSize(View.MeasureSpec.makeMeasureSpec((int) (textWidth + 2 * mTextPadding), MeasureSpec.UNSPECIFIED));
        int measuredHeight = View.MeasureSpec.getSize(View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.AT_MOST));
        int suggestWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        if (measuredWidth < suggestWidth) {
            measuredWidth = suggestWidth;
        }
        mMeasuredTextWidth = textWidth;
        // Line height is descent minus ascent, and ascent is negative. For example, ascent -15 and
        // descent 4 give 19.
        mMeasuredTextHeight = Math.abs(mTextPaint.descent() - mTextPaint.ascent());
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mBackgroundDrawable) {
            mBackgroundDrawable.setState(getDrawableState());
            mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            mBackgroundDrawable.draw(canvas);
        }
        final int viewHeight = getHeight();
        final int viewWidth = getWidth();
        final String[] categories = mCategories;
        // 文字周围的最小间距
        final float minPadding = mTextPadding;
        final float eachHeight = mMeasuredTextHeight + 2*minPadding;

        // A single label is drawn once near the top instead of being spread over the height. With
        // padding 6 and ascent -15, its baseline is 6 + 15 + 6 = 27.
        if(categories.length==1){ //说明只有#字符
            mPaint.setColor(Color.BLACK);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(mTextSize);
            //选中状态
            if (choose==0) {
                mPaint.setColor(Color.WHITE);
                mPaint.setFakeBoldText(true);
            }
            final float posX = viewWidth/2f; //textpadding
            final float posY = mTextPadding;
            canvas.drawText(categories[0], posX, posY -mTextPaint.ascent()+ minPadding, mPaint);
            mPaint.reset();
        }else { //有其他字符
            float posX = viewWidth/2f;
            float posY = 0;
            // Each label gets an equal integer slot of the height. For example, a height of 520
            // with 26 labels gives 20 px per label.
            int eachHeightDirect = viewHeight / categories.length;
            int redundancy = viewHeight % categories.length;
            float eachHeightPlus = eachHeightDirect;
            if(redundancy>0){
                posY +=redundancy/categories.length; //总高度减去字体总高度剩下的空间
            }
            //顶部多余间隙
            float paddingTop = (eachHeightPlus-mMeasuredTextHeight)/2;
            if(paddingTop<=0) paddingTop = minPadding;

            for(int i =0; i<categories.length; i++){
                mPaint.setColor(Color.BLACK);
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setAntiAlias(true); // smooth font
                mPaint.setTextSize(mTextSize);

                if (i==choose) {
                    mPaint.setColor(Color.WHITE);
                    mPaint.setFakeBoldText(true);
                }

                // Baseline is slot top + padding − ascent. For example, label 2 with a 20 px slot,
                // padding 0.5 and ascent −15 lands at 40 + 0.5 + 15 = 55.5.
                canvas.drawText(categories[i], posX, posY -mTextPaint.ascent()+paddingTop, mPaint); //ascent 是负数
                // reset clears color, typeface and bold on every pass, which is why each pass sets
                // them again.
                mPaint.reset();
                posY+=eachHeightPlus;
            }
        }
        super.onDraw(canvas);
    }


    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        final String[] sections = mCategories;
        // The index scales y over the height. With height 520 and 26 labels, y 130 gives 6. An
        // index outside 0..length-1, from a finger dragged past either end, is ignored below.
        final int c = (int) (y / getHeight() * sections.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mVisible) {
                    mVisible = true;
                    mHandler.removeCallbacks(mAnimateOutTask);
                    mHandler.post(mAnimateInTask);
                }

                if (oldChoose != c) {
                    // The highlight moves only when a listener is set, so without one the strip
                    // never highlights a label.
                    if (listener != null && c >= 0 && c < sections.length) {
                        listener.onTouchingLetterChanged(sections[c]);
                        choose = c;
                        invalidate();
                    }

                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c) {
                    if (listener != null && c >= 0 && c < sections.length) {
                        listener.onTouchingLetterChanged(sections[c]);
                        choose = c;
                        invalidate();
                    }
                }
                break;
            // Only an up event hides the strip and clears the highlight; other actions leave both
            // as they are.
            case MotionEvent.ACTION_UP:
                if(mVisible){
                    mVisible = false;
                    mHandler.removeCallbacks(mAnimateInTask);
                    mHandler.post(mAnimateOutTask);
                }
                choose = -1;
                invalidate();
                break;
        }
        super.onTouchEvent(event);
        // Always returns true and so consumes the event. This keeps the move and up events of the
        // same gesture arriving here.
        return true;
    }


    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(final String s);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     *   setSections methods
     *   @param sections  a String array
     *   设置自定义字母
     */
    public final void setCategories(final String[] sections) {
        // Null or empty input is ignored and the previous labels stay. The array is kept by
        // reference, and postInvalidate allows the call from a thread other than the UI thread.
        if (null == sections || sections.length == 0) {
            return;
        }
        mCategories = sections;
        postInvalidate();
    }

}
