/*
 * Sets a named log4j logger's level at runtime from a case-insensitive level name, and returns
 * whether a level was applied.
 */
package com.renrotix.util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Changes log4j logger levels at runtime.
 */
public class Log4jJMXConfigurator {

	public boolean changeLevelForLogger(String loggerName, String level) {
		if (StringUtils.isBlank(loggerName) || StringUtils.isBlank(level)) {
			return false;
		}

		// The logger is fetched before the level name is checked, so an unrecognised level still
		// leaves the logger created but unchanged.
		Logger toModify = Logger.getLogger(loggerName);

		if (level.equalsIgnoreCase("TRACE")) {
			toModify.setLevel(Level.TRACE);
			return true;
		} else if (level.equalsIgnoreCase("DEBUG")) {
			toModify.setLevel(Level.DEBUG);
			return true;
		} else if (level.equalsIgnoreCase("WARN")) {
			toModify.setLevel(Level.WARN);
			return true;
		} else if (level.equalsIgnoreCase("INFO")) {
			toModify.setLevel(Level.INFO);
			return true;
		} else if (level.equalsIgnoreCase("ERROR")) {
			toModify.setLevel(Level.ERROR);
			return true;
		} else if (level.equalsIgnoreCase("FATAL")) {
			toModify.setLevel(Level.FATAL);
			return true;
		}

		// Any other name, such as ALL or OFF, returns false.
		return false;
	}

}
