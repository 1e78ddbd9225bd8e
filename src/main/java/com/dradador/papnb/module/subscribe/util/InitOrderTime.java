/*
 * Lists the next three weekdays after today as yyyy-MM-dd strings, using isWeekends to drop
 * Saturdays and Sundays.
 */
package com.dradador.papnb.module.subscribe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InitOrderTime
{
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public List<String> getOrderTime()
	{
		List<String> orderTime = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);

		String date = null;

		// The loop ends only after three dates are kept: starting on a Thursday, it keeps Friday,
		// skips Saturday and Sunday, then keeps Monday and Tuesday.
		for (int i = 0; i < 3; i++)
		{
			calendar.add(Calendar.DAY_OF_MONTH, 1);

			date = format.format(calendar.getTime());

			if (isWeekends(date))
			{
				// weekend days are skipped; the next iteration advances to the following day
				i--;
			}
			else
			{
				orderTime.add(date);
			}
		}

		return orderTime;
	}

	public Boolean isWeekends(String pTime)
	{
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		int dayofWeek = -1;
		boolean result = false;

		try
		{
			calendar.setTime(format.parse(pTime));

			// Renumbers the week from Monday as 1 to Sunday as 7, so 6 and 7 mark Saturday and
			// Sunday.
			if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			{
				dayofWeek = 7;
			}

			else
			{
				dayofWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			}

			if (6 == dayofWeek || 7 == dayofWeek)
			{
				result = true;
			}

		}
		catch (ParseException e)
		{
			// A string that cannot be parsed is reported as not a weekend.
			e.printStackTrace();
		}

		return result;
	}
}
