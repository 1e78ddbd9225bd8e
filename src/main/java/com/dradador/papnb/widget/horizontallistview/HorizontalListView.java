/*
 * An AdapterView that rebuilds one child per adapter item on every measure pass and measures each
 * at its own width. It lays the children left to right, shifted by a scroll offset, and handles
 * all touches itself through a GestureDetector. Drags change mOffsetX and move the children in
 * place, layout clamps the offset to the row width, and taps are matched to a child by x. A data
 * change or a new adapter asks for a fresh measure and layout, which rebuilds the children.
 */
package com.dradador.papnb.widget.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An AdapterView laying all its adapter's views in one row, as tall as the tallest. A drag scrolls
 * the row sideways; a tap on a cell reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * How far the row is scrolled left, in pixels. It stays between 0 and mRowWidth minus the view
	 * width, and is 0 when the row fits.
	 */
	private int mOffsetX;
	/**
	 * The width of all children plus the horizontal padding. onLayout works it out, and scrollRow
	 * uses it to clamp the offset.
	 */
	private int mRowWidth;
	private final List<View> mRecycled = new ArrayList<View>();
	private final GestureDetector mGesture;

	/**
	 * Both data events only request a new layout. onMeasure then rebuilds every child from the
	 * adapter.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down is needed for the detector to report the scroll and tap that
				// follow it.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the last x minus the current x, so a drag to the left is positive
				// and scrolls the row left.
				scrollRow((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child edges already include the scroll offset, so the tap is matched against
					// what is on screen. Only x is compared. The child index equals the adapter
					// position because children are built one per item, in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		// no double taps: a quick second tap is a tap of its own
		mGesture.setOnDoubleTapListener(null);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unhooked so its changes no longer relayout this view. A new adapter
		// starts scrolled to its beginning.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffsetX = 0;
		requestLayout();
	}

	/**
	 * No selection is kept: getSelectedView always returns null and setSelection does nothing.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Makes one child per adapter item, reusing the views of the last pass. */
	private void fillChildren(int heightMeasureSpec) {
		// The current children are kept by index and offered back to the adapter as convert views
		// for the same positions.
		mRecycled.clear();
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		// A null adapter leaves the row empty.
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < mRecycled.size() ? mRecycled.get(i) : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, params, true);
			// Width is measured unconstrained, so each child takes its own width or its fixed
			// width. Height is limited by this view's height spec less the vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren(heightMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		// Width follows the parent's spec, or the suggested minimum when the spec is unspecified.
		// Height is the tallest child plus padding, capped by an at-most spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mRowWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			mRowWidth += getChildAt(i).getMeasuredWidth();
		}
		// The row may have changed since the last scroll. A 900 px row in a 600 px view holds the
		// offset to 0..300, and a row narrower than the view pins it to 0.
		mOffsetX = Math.max(0, Math.min(mOffsetX, mRowWidth - getWidth()));
		int x = getPaddingLeft() - mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private void scrollRow(int dx) {
		// Children move by the change alone: scrolling from 100 to 160 gives a shift of -60,
		// moving each child 60 px left without a new layout.
		int offset = Math.max(0, Math.min(mOffsetX + dx, mRowWidth - getWidth()));
		if (offset != mOffsetX) {
			int shift = mOffsetX - offset;
			mOffsetX = offset;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(shift);
			}
			invalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the children, so a cell never sees its own clicks. Item clicks
		// come only from onSingleTapUp.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
