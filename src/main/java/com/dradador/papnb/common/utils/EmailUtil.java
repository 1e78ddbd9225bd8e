/*
 * Matches the whole string against ValidateForm.REGEX_EMAIL; null gives false instead of throwing.
 */
package com.dradador.papnb.common.utils;

public class EmailUtil {

	public static boolean checkEmail(String email) {
		return email != null && email.matches(ValidateForm.REGEX_EMAIL);
	}
}
