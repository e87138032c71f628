package com.renrotix.datasheet.button.actionbutton.sendmail;

import com.renrotix.RenrotixMessageService;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Action of the send-mail button; sending is not available (executeAction always throws).
 */
public class SendMailAction implements ActionButtonHandler<SendMailConfig> {

    public SendMailAction(RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs,
            DatasheetDAOHolder datasheetDAOs, RenrotixMessageService renrotixMessageService) {
    }

    /**
     * @throws UnsupportedOperationException always: the message service has no way to send a mail yet
     */
    @Override
    public LocalWorldChangeList executeAction(SendMailConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        throw new UnsupportedOperationException("Sending mails from action buttons is not available");
    }
}
