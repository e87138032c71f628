package com.renrotix.datasheet.button.actionbutton.executeetl;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Action of the ETL button; ETL imports are not available (executeAction always throws).
 */
public class ExecuteETLAction implements ActionButtonHandler<ExecuteETLConfig> {

    public ExecuteETLAction(ElementDAOHolder elementDAOs, String propertiesJson) {
    }

    /**
     * @throws UnsupportedOperationException always: this server has no ETL engine
     */
    @Override
    public LocalWorldChangeList executeAction(ExecuteETLConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        throw new UnsupportedOperationException("Executing ETL imports is not available");
    }
}
