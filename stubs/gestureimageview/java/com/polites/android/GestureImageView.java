package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in, in stubs/, for the gesture-imageview library, which Maven Central does not serve:
 * an ImageView (the app calls only setImageURI) that shows its picture fitted in the view, zooms
 * it with two fingers (1x to 5x) and pans it with one.
 */
public class GestureImageView extends ImageView {
	/**
	 * A fixed ceiling, and the AttributeSet only goes to ImageView, whereas the library reads its
	 * zoom limits from layout attributes such as max-scale.
	 */
	private static final float MAX_ZOOM = 5f;

	private final Matrix mFit = new Matrix();
	private final Matrix mZoom = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;
	private float mLastX, mLastY;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = Math.max(1f, Math.min(MAX_ZOOM, mScale * detector.getScaleFactor())) / mScale;
				mScale *= factor;
				mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
	}

	/** The zoom now, 1 when the picture just fits. */
	public float getScale() {
		return mScale;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		fit();
	}

	/** Fits the picture in the view, centred, and drops the zoom. */
	private void fit() {
		Drawable d = getDrawable();
		mZoom.reset();
		mScale = 1f;
		mFit.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			mFit.setScale(s, s);
			mFit.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
		}
		apply();
	}

	private void apply() {
		Matrix m = new Matrix(mFit);
		m.postConcat(mZoom);
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !mScaleDetector.isInProgress() && mScale > 1f) {
			mZoom.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			apply();
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}
}
