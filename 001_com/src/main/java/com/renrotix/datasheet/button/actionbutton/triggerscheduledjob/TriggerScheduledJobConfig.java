package com.renrotix.datasheet.button.actionbutton.triggerscheduledjob;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

/**
 * Settings of a trigger-scheduled-job button: the name of the job it schedules.
 */
public class TriggerScheduledJobConfig extends ActionButtonConfig {

    public TriggerScheduledJobConfig(String json) {
        super(json);
    }

    public String getJobName() {
        return getString("jobName");
    }
}
