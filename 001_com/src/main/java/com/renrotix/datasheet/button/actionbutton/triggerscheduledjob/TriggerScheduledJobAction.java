/*
 * Handles a trigger-scheduled-job button. The job name is read once from the properties JSON when
 * the handler is built, and each executeAction call schedules that name through RenrotixJobUtils
 * with the QuartzJobList, returning a new change list built on elementDAOs.
 */
package com.renrotix.datasheet.button.actionbutton.triggerscheduledjob;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.system.QuartzJobList;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;
import com.renrotix.util.RenrotixJobUtils;

import java.util.Date;

/**
 * Schedules the job named by the button's properties to run now.
 */
public class TriggerScheduledJobAction implements ActionButtonHandler<TriggerScheduledJobConfig> {

    private final ElementDAOHolder elementDAOs;
    private final QuartzJobList quartzJobList;
    private final String jobName;

    public TriggerScheduledJobAction(ElementDAOHolder elementDAOs, QuartzJobList quartzJobList, String propertiesJson) {
        this.elementDAOs = elementDAOs;
        this.quartzJobList = quartzJobList;
        // Parsed here rather than per call; a missing jobName key leaves the field null.
        this.jobName = new TriggerScheduledJobConfig(propertiesJson).getJobName();
    }

    @Override
    public LocalWorldChangeList executeAction(TriggerScheduledJobConfig config, SystemUser actuallyModifiedBy,
            SystemUser modifiedBy, UserTriggeredTask triggerTask, Date now) {
        // A missing job name surfaces only when the button is pressed, not when the handler is
        // built.
        if (jobName == null) {
            throw new IllegalArgumentException("The action button names no job");
        }
        RenrotixJobUtils.scheduleJob(jobName, quartzJobList);
        return new LocalWorldChangeList(elementDAOs);
    }
}
