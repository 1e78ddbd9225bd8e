/*
 * Computes each cell's date from mFirstCell, the Sunday that opens the grid, by adding the cell
 * index in days, so it keeps no list of dates. setCalendar is the only place that moves the grid:
 * it stores the month, rewinds mFirstCell and sets the clicked cell, and both updateCalendar and
 * the constructor go through it. getCount and getItem override AbsAdapter's list-based versions,
 * so mList plays no part.
 */
package com.dradador.papnb.module.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;

import java.util.Calendar;
import java.util.Date;

/**
 * One month of SimpleCalendar's grid: six weeks of day cells from the Sunday on or before the
 * 1st. It keeps the selected date and draws its cell selected; days of other months are grey.
 */
public class SimpleCalendarAdapter extends AbsAdapter<Date> {
	/**
	 * Six rows of seven cover any month: a 31-day month that starts on a Saturday ends in the
	 * sixth row.
	 */
	private static final int CELL_COUNT = 42;

	/**
	 * Changed in place by setCalendar; getDateAtIndex clones it, so reading a cell never moves it.
	 */
	private final Calendar mFirstCell = Calendar.getInstance();
	/**
	 * Zero-based month from Calendar, which isInCurrentMonth compares against.
	 */
	private int mMonth;
	/**
	 * The cell drawn as activated; -1 matches no cell.
	 */
	private int mClickedIndex = -1;
	private Date mSelectedDate;

	public SimpleCalendarAdapter(Context context) {
		super(context);
		updateCalendar(System.currentTimeMillis());
	}

	/** Shows the month of the time and selects that day. */
	public void updateCalendar(long timeInMillis) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(timeInMillis);
		setCalendar(day);
	}

	/** Shows the month of the calendar's date and selects that day. */
	public void setCalendar(Calendar calendar) {
		mSelectedDate = calendar.getTime();
		mMonth = calendar.get(Calendar.MONTH);
		mFirstCell.setTime(mSelectedDate);
		mFirstCell.set(Calendar.DAY_OF_MONTH, 1);
		// Set to midnight, so every computed cell date falls at midnight.
		mFirstCell.set(Calendar.HOUR_OF_DAY, 0);
		mFirstCell.set(Calendar.MINUTE, 0);
		mFirstCell.set(Calendar.SECOND, 0);
		mFirstCell.set(Calendar.MILLISECOND, 0);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so lead is 0 to 6: a 1st on a
		// Wednesday (4) gives lead 3, and the grid opens three days earlier.
		int lead = mFirstCell.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		mFirstCell.add(Calendar.DAY_OF_MONTH, -lead);
		// The selected day's cell: lead 3 and the 15th give index 3 + 15 - 1 = 17.
		mClickedIndex = lead + calendar.get(Calendar.DAY_OF_MONTH) - 1;
		notifyDataSetChanged();
	}

	public Date getDateAtIndex(int index) {
		Calendar day = (Calendar) mFirstCell.clone();
		// Adding days rolls over month and year ends, so the last cells fall in the next month.
		day.add(Calendar.DAY_OF_MONTH, index);
		return day.getTime();
	}

	public boolean isInCurrentMonth(int index) {
		Calendar day = Calendar.getInstance();
		day.setTime(getDateAtIndex(index));
		// The month alone is enough, because the 42 cells span at most the previous, current and
		// next month, and those never share a month number.
		return day.get(Calendar.MONTH) == mMonth;
	}

	/** Draws the cell at the index as the picked one. */
	public void setItemClickState(int index) {
		mClickedIndex = index;
		// Only the highlight moves; mSelectedDate keeps its value.
		notifyDataSetChanged();
	}

	public void setSelectedDate(Date date) {
		// Stored without redrawing and without moving the highlighted cell.
		mSelectedDate = date;
	}

	public Date getSelectedDate() {
		return mSelectedDate;
	}

	@Override
	public int getCount() {
		return CELL_COUNT;
	}

	@Override
	public Date getItem(int position) {
		return getDateAtIndex(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled cell; the layout's root view must be a TextView.
		TextView cell = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.simple_calendar_item, parent, false));
		Calendar day = Calendar.getInstance();
		day.setTime(getDateAtIndex(position));
		cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
		// Days outside mMonth are drawn disabled.
		cell.setEnabled(isInCurrentMonth(position));
		cell.setActivated(position == mClickedIndex);
		return cell;
	}
}
