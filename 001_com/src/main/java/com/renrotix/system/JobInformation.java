/*
 * Tracks the runtime state of one scheduled job run: its id, name, group, status, progress, end
 * time and collected messages. Ids come from a counter shared by the whole class, and equality and
 * hashing use only that id, so two runs with the same name stay distinct in lists and maps.
 * Status, end time, progress and the flags are volatile so other threads see updates, while the
 * message list is a plain ArrayList that QuartzJobList reaches inside blocks synchronized on the
 * job object.
 */
package com.renrotix.system;

import com.renrotix.JobExecutionState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class JobInformation
{
    /**
     * Shared by all instances; incrementAndGet makes the first id 1 and gives each new run a
     * distinct id across threads.
     */
    private static final AtomicLong idCounter = new AtomicLong(0);

    private final Long id;

    private final String name;

    private final String group;

    private volatile JobExecutionState status;

    private final List<JobInfoMessage> messages;

    private final Date scheduledTime;

    /**
     * Null until the run ends; isFinished tests only this field, not the status.
     */
    private volatile Date endTime;

    private volatile float progress;

    private volatile boolean aborted;

    private volatile boolean containsException;

    public JobInformation(String name, String group, Date scheduledTime)
    {
        this.id = idCounter.incrementAndGet();
        this.name = name;
        this.group = group;
        this.scheduledTime = scheduledTime;
        this.endTime = null;
        this.status = JobExecutionState.SCHEDULED;
        this.messages = new ArrayList<>();
        this.progress = 0;
        this.aborted = false;

        this.containsException = false;
    }

    @Override
    public String toString()
    {
        return this.name + " is " + this.status;
    }

    public Long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getGroup()
    {
        return group;
    }

    public JobExecutionState getStatus()
    {
        return status;
    }

    /**
     * Returns the live list rather than a copy; QuartzJobList.getMessages copies it while holding
     * the job's lock.
     */
    public List<JobInfoMessage> getMessages()
    {
        return messages;
    }

    public Date getScheduledTime()
    {
        return scheduledTime;
    }

    public Date getEndTime()
    {
        return endTime;
    }

    public float getProgress()
    {
        return progress;
    }

    public boolean isAborted()
    {
        return aborted;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        JobInformation that = (JobInformation) o;

        return id.equals(that.id);

    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    public void setStatus(JobExecutionState status)
    {
        this.status = status;
    }

    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
    }

    public void incrementProgress(float increment)
    {
        // Caps progress at 1: starting at 0.8, an increment of 0.3 yields 1.0 rather than 1.1.
        if (this.progress + increment > 1)
        {
            this.progress = 1f;
        }
        else
        {
            this.progress += increment;
        }
    }

    public void setAborted(boolean aborted)
    {
        this.aborted = aborted;
    }

    public void addMessage(JobInfoMessage message)
    {
        // Once set, containsException stays true, because nothing in this class resets it.
        if (message.getException() != null)
        {
            containsException = true;
        }
        messages.add(message);
    }

    public boolean isContainsException()
    {
        return containsException;
    }

    public boolean isFinished()
    {
        return endTime != null;
    }

    public boolean isRunning()
    {
        return status == JobExecutionState.RUNNING;
    }
}
