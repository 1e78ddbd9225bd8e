/*
 * As an IOException, it travels through the same error paths as a failed read or write.
 */
package com.dradador.papnb.common.exception;

import java.io.IOException;

/** A download that the user cancelled. */
public class AppCancelledException extends IOException {

	private static final long serialVersionUID = 1L;

	public AppCancelledException() {
		super("cancelled");
	}
}
