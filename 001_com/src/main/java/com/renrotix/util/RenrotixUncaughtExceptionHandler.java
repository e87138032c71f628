/*
 * Logs any exception that escapes a thread, at error level, through the logger named uncaught.
 */
package com.renrotix.util;

import org.slf4j.LoggerFactory;

public class RenrotixUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		LoggerFactory.getLogger("uncaught").error("Uncaught Exception occurred", e);
	}

}
