/*
 * Keeps a Log4j level parsed from text, plus a silent flag that starts false.
 */
package com.renrotix.event;

import org.apache.logging.log4j.Level;

public class RenrotixSMTPTriggerEventEvaluator
{
	private final static Level DEFAULT_LEVEL = Level.FATAL;

	private Level logLevel;

	private boolean silent;

	public RenrotixSMTPTriggerEventEvaluator(String logLevel)
	{
		// A null or unrecognised name falls back to FATAL, so "bogus" gives FATAL.
		this.logLevel = Level.toLevel(logLevel, DEFAULT_LEVEL);
		this.silent = false;
	}

	public Level getLogLevel()
	{
		return logLevel;
	}

	public void setSilent(final boolean silent)
	{
		this.silent = silent;
	}

}
