/*
 * Unchecked exception that carries a caller-supplied message about login acceptance.
 */
package com.norlezo.ots.exception;

public class LoginAcceptanceException extends RuntimeException {
	private static final long serialVersionUID = 3494592178470229083L;

	public LoginAcceptanceException(String message) {
		super(message);
	}
}
