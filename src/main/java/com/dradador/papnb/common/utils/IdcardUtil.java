/*
 * Runs the cheap format test first, then the birth date, then the checksum, and returns false at
 * the first test that fails.
 */
package com.dradador.papnb.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-character resident ID: 17 digits, a birth date that exists
 * and is not in the future, and the ISO 7064 MOD 11-2 check character.
 */
public class IdcardUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean isIdcard(String id) {
		if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects a 30th of February instead of rolling it into March.
		format.setLenient(false);
		try {
			// Characters 6 to 13 hold the yyyyMMdd birth date.
			Date birth = format.parse(id.substring(6, 14));
			if (birth.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The remainder, 0 to 10, indexes CHECK_CODES, so remainder 2 requires X; toUpperCase lets
		// a lower-case x pass.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
