/*
 * Checked, so every caller must catch or declare it; the url is kept only in the message text.
 */
package com.dradador.papnb.common.exception;

/** The server has nothing at the url. */
public class UrlResourceNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public UrlResourceNotFoundException(String url) {
		super("Not found: " + url);
	}
}
