/*
 * Records one message logged for a job: its text, an optional exception, a priority and a time,
 * all in final fields. The short constructor stamps the current time from Clock.getNOW, while the
 * long one takes an explicit timestamp.
 */
package com.renrotix.system;

import com.renrotix.util.Clock;

import java.util.Date;

public class JobInfoMessage
{
    private final String message;

    /**
     * May be null; JobInformation.addMessage sets its exception flag only when this is non-null.
     */
    private final Throwable exception;

    private final JobInfoPriority priority;

    private final Date timestamp;

    public JobInfoMessage(String message, Throwable exception, JobInfoPriority priority, Date timestamp)
    {
        super();
        this.message = message;
        this.exception = exception;
        this.priority = priority;
        this.timestamp = timestamp;
    }

    public JobInfoMessage(String message, Throwable exception, JobInfoPriority priority)
    {
        this(message, exception, priority, Clock.getNOW());
    }

    public String getMessage()
    {
        return message;
    }

    public Throwable getException()
    {
        return exception;
    }

    public JobInfoPriority getPriority()
    {
        return priority;
    }

    public Date getTimestamp()
    {
        return timestamp;
    }
}
