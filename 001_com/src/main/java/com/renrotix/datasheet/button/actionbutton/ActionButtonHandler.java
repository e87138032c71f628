package com.renrotix.datasheet.button.actionbutton;

import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Interface for all action button handlers. All action buttons must implement this interface.
 */
public interface ActionButtonHandler<T extends ActionButtonConfig> {

    /**
     * Executes the handler.
     *
     * @param config            configuration for the action button
     * @param actuallyModifiedBy unmodified user which really executed the action
     * @param modifiedBy         user to act as
     * @param triggerTask       task that execute this action
     * @param now               timestamp of the time when this action was executed
     */
    LocalWorldChangeList executeAction(T config, SystemUser actuallyModifiedBy, SystemUser modifiedBy, UserTriggeredTask triggerTask, Date now);

}
