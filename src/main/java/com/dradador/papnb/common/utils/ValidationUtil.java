/*
 * Checks a phone number against one precompiled pattern: optional "86" or "+86", then 1, a digit 3
 * to 9, and nine more digits.
 */
package com.dradador.papnb.common.utils;

import java.util.regex.Pattern;

public class ValidationUtil {
	private static Pattern PATTERN_FOR_MSISDN = Pattern
			.compile("^(?:(?:\\+)?86)?(?:1[3-9]\\d{9}$)");

	public static final boolean isValidMsisdn(String msisdn) {
		return PATTERN_FOR_MSISDN.matcher(msisdn).matches();
	}
}
