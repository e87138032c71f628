/*
 * Maps job message priorities to SLF4J logger calls, with each constant overriding writeToLog4J to
 * pass the message and exception to its matching logger level.
 */
package com.renrotix.system;

import org.slf4j.Logger;

public enum JobInfoPriority
{
    DEBUG
    {
        @Override
        public void writeToLog4J(String message, Throwable exception, Logger logger)
        {
            logger.debug(message, exception);
        }
    },
    INFO
    {
        @Override
        public void writeToLog4J(String message, Throwable exception, Logger logger)
        {
            logger.info(message, exception);
        }
    },
    WARN
    {
        @Override
        public void writeToLog4J(String message, Throwable exception, Logger logger)
        {
            logger.warn(message, exception);
        }
    },
    ERROR
    {
        @Override
        public void writeToLog4J(String message, Throwable exception, Logger logger)
        {
            logger.error(message, exception);
        }
    },
    FATAL
    {
        @Override
        public void writeToLog4J(String message, Throwable exception, Logger logger)
        {
            // SLF4J has no fatal level, so FATAL logs at error, the same as ERROR.
            logger.error(message, exception);
        }
    };

    /**
     * Callers pick the level by calling this on a priority constant; the exception goes through as
     * the throwable argument of the log call.
     */
    public abstract void writeToLog4J(String message, Throwable exception, Logger logger);
}
