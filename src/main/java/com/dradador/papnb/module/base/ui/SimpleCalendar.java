/*
 * Month calendar picker on a ViewPager that reports Integer.MAX_VALUE pages but reuses five
 * inflated grid views, one per position modulo five. Each grid's adapter is filled lazily with the
 * month matching its distance from the current page. Swiping moves the shown month by one, and
 * tapping a day selects it. mCurrentCalendar holds the displayed or selected date, mCommonCalendar
 * is scratch space for month arithmetic, and finish returns the selection to the caller.
 */
package com.dradador.papnb.module.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.DateFormatUtil;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.base.adapter.SimpleCalendarAdapter;
import com.dradador.papnb.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SimpleCalendar extends BaseActivity {
	/**
	 * Extra key under which finish returns the chosen day as a Date.
	 */
	public static final String EXTRA_CALENDAR_DATETIME = "calendar_datetime";

	private final static int CALENDAR_INSTANCE_COUNT = 5;
	private final static int TAG_KEY_GRIDVIEW_INIITALIZE = 536870911;
	
	private TitleBar mCurrentDate;
	private ViewPager mPager;
	private CalendarPagerAdapter mPagerAdapter;
	private Calendar mCommonCalendar;
	/**
	 * True only after a day is tapped on the current page; any page change clears it.
	 */
	private boolean mCalendarSelected;
	private Calendar mCurrentCalendar;

	@Override
	public void finish() {
		// Without a tap since the last page change, the caller gets RESULT_CANCELED and no data.
		if (mCalendarSelected) {
			Intent data = new Intent();
			data.putExtra(EXTRA_CALENDAR_DATETIME, mCurrentCalendar.getTime());
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED, null);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_main);
		mCommonCalendar = Calendar.getInstance();
		mCurrentCalendar = Calendar.getInstance();

		mCurrentDate = (TitleBar) findViewById(R.id.current_datetime);
		mCurrentDate.setTitle(
				DateFormatUtil.formatDate("yyyy-MM-dd", new Date(getNowTime())));
		mPager = (ViewPager) findViewById(R.id.calendar_switcher);
		mPager.setAdapter(mPagerAdapter = new CalendarPagerAdapter());
		mPager.setOnPageChangeListener(new CalendarPageChangeListener());
		// Starts mid-range so the user can swipe either way; MAX_VALUE / 2 - 3 is 1073741820,
		// which is slot 0 modulo five.
		mPager.setCurrentItem(Integer.MAX_VALUE / 2 - 3);
	}

	private void asyncInstantiateGridView(final View contextView, final int position) {
		// The tag marks a fill already queued for this view, so repeated instantiation before the
		// post runs still queues only one.
		Boolean initializing = (Boolean) contextView.getTag(TAG_KEY_GRIDVIEW_INIITALIZE);
		if (initializing == null || !initializing) {
			contextView.setTag(TAG_KEY_GRIDVIEW_INIITALIZE, true);
			// The grid is filled on the UI thread once the pager has settled its current page.
			mPager.post(new Runnable() {
				@Override
				public void run() {
					instantiateGridView(contextView, position);
					contextView.setTag(TAG_KEY_GRIDVIEW_INIITALIZE, false);
				}
			});
		}
	}

	private void instantiateGridView(final View contextView, final int position) {
		final GridView gridView = (GridView) contextView.findViewById(R.id.calendar_main);
		final SimpleCalendarAdapter resolvedAdapter;
		SimpleCalendarAdapter adapter = (SimpleCalendarAdapter) gridView.getAdapter();
		if (adapter == null) {
			gridView.setAdapter(adapter = new SimpleCalendarAdapter(this));
		}
		resolvedAdapter = adapter;
		// Pages to the right of the current slot get later months and pages to the left get
		// earlier ones, by slot distance counted round the five slots. Example: current slot 0 and
		// position 2 give two months ahead; position 4 is the slot left of 0 and gives one month back.
		final int currentPosition = mPager.getCurrentItem() % CALENDAR_INSTANCE_COUNT; // 所要绑定值的页卡位置
		final int ahead = (position - currentPosition + CALENDAR_INSTANCE_COUNT) % CALENDAR_INSTANCE_COUNT;

		// Worked case: current slot 3 and position 1 give ahead (1 - 3 + 5) % 5 = 3. That is above
		// 5 / 2 = 2, so the grid shows 5 - 3 = 2 months back.
		if (currentPosition == position) {
			resolvedAdapter.updateCalendar(getNowTime());
		} else if (ahead <= CALENDAR_INSTANCE_COUNT / 2) {
			resolvedAdapter.updateCalendar(getNextMonthTime(ahead));
		} else {
			resolvedAdapter.updateCalendar(getLastMonthTime(CALENDAR_INSTANCE_COUNT - ahead));
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only days the adapter reports as in the displayed month react to a tap.
				if (resolvedAdapter.isInCurrentMonth(position)) {
					resolvedAdapter.setItemClickState(position);
					Date selectedDate = resolvedAdapter.getDateAtIndex(position);
					resolvedAdapter.setSelectedDate(selectedDate);
					mCommonCalendar.setTime(selectedDate);
					mCurrentCalendar.setTime(selectedDate);
					mCurrentDate.setTitle(
							DateFormatUtil.formatDate("yyyy-MM-dd", selectedDate));
					mCalendarSelected = true;
				}
			}
		});
	}

	/** 返回当前日期的毫秒数 */
	private long getNowTime() {
		return mCurrentCalendar.getTimeInMillis();
	}

	/** 返回上个月日期的毫秒数 */
	private long getLastMonthTime(int delta) {
		// Resets to the current date, then moves back by delta months. A delta of 2 from March
		// gives January.
		synchronized (mCommonCalendar) {
			mCommonCalendar.setTimeInMillis(getNowTime());
			mCommonCalendar.add(Calendar.MONTH, -delta);
			return mCommonCalendar.getTimeInMillis();
		}
	}

	/** 返回下个月日期的毫秒数 */
	private long getNextMonthTime(int delta) {
		synchronized (mCommonCalendar) {
			mCommonCalendar.setTimeInMillis(getNowTime());
			// Calendar.add clamps the day to the target month's length, so January 31 plus one
			// month gives the last day of February.
			mCommonCalendar.add(Calendar.MONTH, delta);
			return mCommonCalendar.getTimeInMillis();
		}
	}

	private class CalendarPageChangeListener implements ViewPager.OnPageChangeListener {
		private int mCurrentPosition;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Before the pager has laid out any pages, as with the initial setCurrentItem, the
			// position is only recorded.
			if (mPager.getChildCount() <= 0) {
				mCurrentPosition = position;
				return;
			}
			processCalendarChange(mCurrentPosition, position);
			mCurrentPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * 处理翻页后，重新设置日期和选择样式
		 */
		private void processCalendarChange(int oldPosition, int newPosition) {
			if (oldPosition == newPosition) {
				return;
			}

			// Paging discards an unconfirmed selection, so finish reports cancel unless a day is
			// tapped on the new page.
			mCalendarSelected = false;
			View currentView = mPagerAdapter.getViewAtPosition(newPosition);
			synchronized (mCommonCalendar) {
				mCommonCalendar.setTime(mCurrentCalendar.getTime());
				GridView gridView = (GridView) currentView.findViewById(R.id.calendar_main);
				final SimpleCalendarAdapter adapter = (SimpleCalendarAdapter) gridView.getAdapter();
				if (adapter != null) {
					// A move to a higher position, or from a slot-4 position onto a slot-0 one,
					// goes one month forward from mCurrentCalendar's date; any other move goes one
					// month back.
					if (newPosition > oldPosition
							|| ((newPosition % CALENDAR_INSTANCE_COUNT == 0)
							&& (oldPosition % CALENDAR_INSTANCE_COUNT == (CALENDAR_INSTANCE_COUNT - 1)))) {
						mCommonCalendar.add(Calendar.MONTH, 1);
					} else {
						mCommonCalendar.add(Calendar.MONTH, -1);
					}
					adapter.setCalendar(mCommonCalendar);
					
					mCurrentDate.setTitle(
							DateFormatUtil.formatDate("yyyy-MM-dd", adapter.getSelectedDate()));
					// The new page's selected date becomes the current date, so later page turns
					// and lazy fills measure from it.
					mCurrentCalendar.setTime(adapter.getSelectedDate());
				}
			}
		}
	}

	private class CalendarPagerAdapter extends PagerAdapter {

		private final List<View> mCalendarGrids = new ArrayList<View>(8);
		
		CalendarPagerAdapter() {
			// 初始化5个GridView,循环复用
			for (int i = 0; i < CALENDAR_INSTANCE_COUNT; i++) {
				View view = View.inflate(SimpleCalendar.this, R.layout.simple_calendar, null);
				mCalendarGrids.add(view);
			}
		}

		private View getViewAtPosition(int position) {
			// Five views serve every position: positions 7 and 12 both map to slot 2.
			return mCalendarGrids.get(position % CALENDAR_INSTANCE_COUNT);
		}

		@Override
		public int getCount() {
			// Effectively endless paging in both directions.
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			position %= mCalendarGrids.size();
			View view = mCalendarGrids.get(position);
			container.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			position %= CALENDAR_INSTANCE_COUNT;
			final View view = mCalendarGrids.get(position);
			// The same view can be requested for a new position before its old one is destroyed,
			// so it is detached from any previous parent first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view, 0);
			asyncInstantiateGridView(view, position);
			// The slot number, not the view, is the page key; isViewFromObject maps it back to the
			// view.
			return position;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == mCalendarGrids.get((Integer) object);
		}
	}
}
