package com.renrotix.auth;

/**
 * Checked exception that UserLoginValidator throws when a concurrent user finds no free
 * concurrent licence.
 */
public class ConcurrentLicenseExceededException extends Exception {

	public ConcurrentLicenseExceededException(String msg) {
		super(msg);
	}

}
