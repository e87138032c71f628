package com.renrotix.auth;

/**
 * Checked exception that UserLoginValidator throws when a user's account type may not log in.
 * Callers must declare or catch it.
 */
public class InvalidAccountTypeException extends Exception {

	/**
	 * Creates a new instance of <code>InvalidAccountTypeException</code> without
	 * detail message.
	 */
	public InvalidAccountTypeException() {
	}

	/**
	 * Constructs an instance of <code>InvalidAccountTypeException</code> with the
	 * specified detail message.
	 *
	 * @param msg the detail message.
	 */
	public InvalidAccountTypeException(String msg) {
		super(msg);
	}

	public InvalidAccountTypeException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public InvalidAccountTypeException(Throwable cause) {
		super(cause);
	}

	public InvalidAccountTypeException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
