/*
 * Provides the handler for the change-choice-options button. It satisfies ActionButtonHandler but
 * keeps none of the update process, DAO holders or properties string it is built with, so it holds
 * no state between calls.
 */
package com.renrotix.datasheet.button.actionbutton.changechoiceoptions;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.datasheet.process.DatasheetTemplateUpdateProcess;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Action of the change-choice-options button; changing options is not available (executeAction
 * always throws).
 */
public class ChangeChoiceOptionsAction implements ActionButtonHandler<ChangeChoiceOptionsConfig> {

    /**
     * No argument is stored or checked, so construction succeeds even with null collaborators.
     */
    public ChangeChoiceOptionsAction(DatasheetTemplateUpdateProcess datasheetTemplateUpdateProcess, ElementDAOHolder elementDAOs,
            DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs, String propertiesJson) {
    }

    /**
     * @throws UnsupportedOperationException always: the entry DAO cannot store changed entry definitions yet
     */
    @Override
    public LocalWorldChangeList executeAction(ChangeChoiceOptionsConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        // Throws before reading any argument, so no change list is built and nothing is written.
        throw new UnsupportedOperationException("Changing choice options is not available");
    }
}
