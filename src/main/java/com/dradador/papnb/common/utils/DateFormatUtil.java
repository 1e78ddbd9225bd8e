/*
 * Formats a date in the device's default locale and time zone, building a new SimpleDateFormat per
 * call so no instance is shared across threads.
 */
package com.dradador.papnb.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
