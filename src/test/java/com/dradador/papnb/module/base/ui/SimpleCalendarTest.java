/*
 * Drives the month pager of SimpleCalendar and the date it returns. The pager keeps the pages next
 * to the shown one as live children. The page on show is found by matching its adapter's selected
 * date against the title, and days are tapped by searching that adapter for the day of the month
 * it owns. The title always shows the selected date, so paging and tapping are checked through it.
 * Pressing back returns RESULT_OK with the date only after a tap that is not followed by paging.
 * Otherwise it returns RESULT_CANCELED and no intent.
 */
package com.dradador.papnb.module.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.module.base.adapter.SimpleCalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SimpleCalendarTest {

	private SimpleCalendar activity;
	private ViewPager pager;

	private void open() throws Exception {
		activity = Robolectric.buildActivity(SimpleCalendar.class).setup().get();
		pager = (ViewPager) activity.findViewById(R.id.calendar_switcher);
		settle();
	}

	/**
	 * Twenty rounds of idling with a 10 ms sleep between them let the pager and its adapters
	 * finish work that posts back to the main looper more than once.
	 */
	private void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private void page(int delta) throws Exception {
		// Passing false turns off smooth scrolling, so the move takes effect at once rather than
		// through an animation.
		pager.setCurrentItem(pager.getCurrentItem() + delta, false);
		settle();
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString();
	}

	private static String day(Calendar c) {
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The page on show: the grid whose selected day is the one in the title. */
	private GridView shownGrid() {
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.calendar_main);
			SimpleCalendarAdapter adapter = (SimpleCalendarAdapter) grid.getAdapter();
			// A neighbour page may still have a null adapter, and those pages are skipped.
			if (adapter != null && new SimpleDateFormat("yyyy-MM-dd").format(adapter.getSelectedDate()).equals(title())) {
				return grid;
			}
		}
		throw new AssertionError("no page shows " + title());
	}

	private void tapDay(int dayOfMonth) {
		GridView grid = shownGrid();
		SimpleCalendarAdapter adapter = (SimpleCalendarAdapter) grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Calendar c = Calendar.getInstance();
			c.setTime(adapter.getDateAtIndex(i));
			// The grid also shows days from the months before and after, so a day number only
			// counts when isInCurrentMonth is true for that cell.
			if (adapter.isInCurrentMonth(i) && c.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
				// Adapter positions and child views differ by the first visible position, so the
				// child is taken at i minus that.
				grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
				return;
			}
		}
		throw new AssertionError("no day " + dayOfMonth);
	}

	@Test
	public void pagesMonthsAndReturnsTheTappedDay() throws Exception {
		open();
		Calendar expected = Calendar.getInstance();
		// The calendar opens on today, and the title shows the full date.
		assertEquals(day(expected), title());

		page(1);
		// The expected date is moved by months on the same Calendar, so it takes the same
		// day-of-month handling as the screen.
		expected.add(Calendar.MONTH, 1);
		assertEquals(day(expected), title());
		page(-1);
		page(-1);
		expected.add(Calendar.MONTH, -2);
		assertEquals(day(expected), title());

		tapDay(15);
		expected.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(day(expected), title());
		activity.findViewById(R.id.titlebar_back).performClick();
		// The tapped day comes back as a Date extra under EXTRA_CALENDAR_DATETIME, and only its
		// day is compared.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Date picked = (Date) shadowOf(activity).getResultIntent().getSerializableExtra(SimpleCalendar.EXTRA_CALENDAR_DATETIME);
		assertEquals(day(expected), new SimpleDateFormat("yyyy-MM-dd").format(picked));
	}

	@Test
	public void pagingAfterATapOrNoTapGivesNoResult() throws Exception {
		open();
		activity.finish();
		// Closing without a tap leaves the default result, RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		open();
		tapDay(1);
		// Paging after a tap drops the choice, so back returns RESULT_CANCELED and no result
		// intent.
		page(1);
		activity.findViewById(R.id.titlebar_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void thePagesBesideTheFirstShowTheMonthsBeforeAndAfter() throws Exception {
		open();
		// A TreeSet ignores the pager's child order and compares only which months are shown.
		TreeSet<String> shown = new TreeSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i).findViewById(R.id.calendar_main);
			shown.add(new SimpleDateFormat("yyyy-MM").format(((SimpleCalendarAdapter) grid.getAdapter()).getSelectedDate()));
		}
		TreeSet<String> expected = new TreeSet<String>();
		// Deltas -1, 0 and +1 give last month, this month and next month as yyyy-MM.
		for (int delta = -1; delta <= 1; delta++) {
			Calendar month = Calendar.getInstance();
			month.add(Calendar.MONTH, delta);
			expected.add(new SimpleDateFormat("yyyy-MM").format(month.getTime()));
		}
		assertEquals(expected, shown);
	}
}
