/*
 * A ListView with a hidden text header for pull-to-refresh and a FooterView for load-more. A
 * finger down with the first position showing arms a pull, the header appears once the drag passes
 * 60 dp, and release calls onRefresh; a footer tap calls onMore. The busy flags block another
 * refresh or load until stopRefresh or stopLoadMore is called, and neither can start while the
 * other runs.
 */
package com.dradador.papnb.widget.listview;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.data.preference.SharePrefManager;
import com.dradador.papnb.widget.FooterView;

/**
 * A list that refreshes when pulled down from its top and loads more when its
 * footer is tapped, until {@link #loadFull(boolean)} says all is loaded.
 */
public class PullRefreshListView extends ListView {

	public interface PullListener {
		void onRefresh();

		void onMore();
	}

	private final TextView mHeader;
	private final FooterView mFooter;
	private final View mFooterView;
	private PullListener mListener;
	private boolean mRefreshEnable;
	private boolean mLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mFull;
	/**
	 * The y of the down that armed a pull, or -1 when no pull is armed.
	 */
	private float mDownY = -1;

	public PullRefreshListView(Context context) {
		this(context, null);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mHeader.setVisibility(View.GONE);
		// Added as an unselectable header, so it takes position 0 and the adapter's items follow
		// it.
		addHeaderView(mHeader, null, false);
		mFooter = new FooterView(context, new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView = mFooter.getFooter();
		addFooterView(mFooterView, null, false);
		mFooterView.setVisibility(View.GONE);
	}

	public void setPullListener(PullListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		// The footer shows only while loading is enabled and not everything is loaded.
		mFooterView.setVisibility(enable && !mFull ? View.VISIBLE : View.GONE);
	}

	/** With true the footer says all is loaded and loads no more. */
	public void loadFull(boolean full) {
		mFull = full;
		if (full) {
			mFooter.setMessage(getContext().getString(R.string.load_all));
		} else {
			mFooter.resetMessage();
		}
		// Here a full list does not hide the footer, so its all-loaded message stays in view while
		// loading is enabled.
		mFooterView.setVisibility(mLoadEnable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		if (!mFull) {
			// After the last page the all-loaded message stays instead of being reset.
			mFooter.resetMessage();
		}
	}

	/** Remembers now as this list's last refresh. */
	public void updateRefreshTime() {
		SharePrefManager.setRefreshTime(getId());
	}

	private void startLoadMore() {
		// Every guard must hold. A tap while a load or refresh runs, or after loadFull(true), does
		// nothing.
		if (mLoadEnable && !mFull && !mLoading && !mRefreshing && mListener != null) {
			mLoading = true;
			mFooter.setMessage(getContext().getString(R.string.loading));
			mListener.onMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a down with position 0 visible arms a pull, and the header counts as that
			// position.
			mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Passing the threshold only shows the release hint. Moving back does not hide it
			// until the finger lifts.
			if (mDownY >= 0 && mRefreshEnable && !mRefreshing && ev.getY() - mDownY > pullDistance()) {
				showHeader(R.string.release_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The pull must still clear the threshold at release: at density 2 that is 120 px
			// below the down point.
			if (mDownY >= 0 && mRefreshEnable && !mRefreshing && !mLoading
					&& ev.getY() - mDownY > pullDistance() && mListener != null) {
				mRefreshing = true;
				showHeader(R.string.refreshing);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				// This hides any hint left by a short or blocked pull. A running refresh keeps its
				// header until stopRefresh.
				mHeader.setVisibility(View.GONE);
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		// The event is always passed on, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}

	private void showHeader(int textId) {
		String text = getContext().getString(textId);
		// The last time is read under this list's view id, the same key updateRefreshTime writes.
		// A stored value of 0 or less adds no time line.
		long last = SharePrefManager.getRefreshTime(getId());
		if (last > 0) {
			text += "\n" + getContext().getString(R.string.refresh_at,
					DateFormat.format("MM-dd kk:mm", last));
		}
		mHeader.setText(text);
		mHeader.setVisibility(View.VISIBLE);
	}

	private float pullDistance() {
		return 60 * getResources().getDisplayMetrics().density;
	}
}
