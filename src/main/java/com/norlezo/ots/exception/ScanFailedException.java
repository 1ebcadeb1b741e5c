/*
 * Unchecked exception for a failed scan, built with or without a message.
 */
package com.norlezo.ots.exception;

public class ScanFailedException extends RuntimeException {
	private static final long serialVersionUID = 2036732990660880105L;

	public ScanFailedException() {
	}

	public ScanFailedException(String message) {
		super(message);
	}
}
