/*
 * Unchecked exception with no message, signalling that internet is unavailable.
 */
package com.norlezo.ots.exception;

public class InternetNotAvailableException extends RuntimeException {
	private static final long serialVersionUID = -458018206763566485L;

	public InternetNotAvailableException() {
	}
}
