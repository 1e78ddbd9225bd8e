/*
 * Shows a date picker preset to today and writes the picked date into a given text field as
 * year-month-day with a zero-padded month and day. initDatePickerDialog must run before
 * showDatePicker, which otherwise does nothing.
 */
package com.dradador.papnb.module.subscribe.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DatePickerHelper
{
	DatePickerDialog datePickerDialog = null;

	public void initDatePickerDialog(Activity context, final EditText editText)
	{
		datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				// The picker reports months from 0, so month index 2 becomes 3 and is then padded
				// to 03.
				monthOfYear++;
				String smonthOfYear = monthOfYear + "";
				String sdayOfMonth = dayOfMonth + "";

				if (monthOfYear >= 1 && monthOfYear <= 9)
				{
					smonthOfYear = "0" + smonthOfYear;
				}

				if (dayOfMonth >= 1 && dayOfMonth <= 9)
				{
					sdayOfMonth = "0" + sdayOfMonth;
				}

				editText.setText(year + "-" + smonthOfYear + "-" + sdayOfMonth);
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(
		        Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	public void showDatePicker()
	{
		// Does nothing before initialisation or while the dialog is already on screen.
		if (null != datePickerDialog && !datePickerDialog.isShowing())
		{
			datePickerDialog.show();
		}
	}
}
