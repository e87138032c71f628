/*
 * Copies a JobInformation into a flat object of public fields, with the status turned into text
 * and the message list joined into one string.
 */
package com.renrotix.system.proxy;

import com.renrotix.system.JobInformation;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class JobInformationProxy {

    public Long serverId;
    public String name;
    public String group;
    public String status;
    public String messages;
    public Date scheduledTime;
    public Date endTime;
    public float progress;
    public boolean aborted;
    public boolean containsException;

    public static JobInformationProxy create(JobInformation info) {
        JobInformationProxy proxy = new JobInformationProxy();
        proxy.serverId = info.getId();
        proxy.name = info.getName();
        proxy.group = info.getGroup();
        proxy.status = info.getStatus().toString();
        // Messages are joined with a newline, so ["a","b"] becomes "a\nb"; an empty list gives an
        // empty string, and commons-lang returns null for a null list.
        proxy.messages = StringUtils.join(info.getMessages(), '\n');
        proxy.scheduledTime = info.getScheduledTime();
        proxy.endTime = info.getEndTime();
        proxy.progress = info.getProgress();
        proxy.aborted = info.isAborted();
        proxy.containsException = info.isContainsException();
        return proxy;
    }

}
