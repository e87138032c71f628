/*
 * Provides the handler for the report button. It satisfies ActionButtonHandler but keeps none of
 * the element, DAO holders, value reader, job list or properties it is built with, and
 * executeAction has no path that returns.
 */
package com.renrotix.datasheet.button.actionbutton.generatereport;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.QuartzJobList;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Action of the report button; reports are not available (executeAction always throws).
 */
public class GenerateReportAction implements ActionButtonHandler<GenerateReportConfig> {

    /**
     * No argument is stored or checked, so construction succeeds even with null collaborators.
     */
    public GenerateReportAction(RenrotixElement element, ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs,
            DatasheetEntryValueReader datasheetReader, QuartzJobList quartzJobList, String propertiesJson) {
    }

    /**
     * @throws UnsupportedOperationException always: this server has no report engine
     */
    @Override
    public LocalWorldChangeList executeAction(GenerateReportConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        // Thrown before any argument is read, so no job list entry is touched and no change list
        // is produced.
        throw new UnsupportedOperationException("Generating reports is not available");
    }
}
