package com.renrotix.datasheet.button.actionbutton.sendmail;

import com.renrotix.RenrotixMessageService;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.messaging.FormulaPlaceholderHelper;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;
import com.renrotix.util.MessageUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.InternetAddress;

/**
 * Sends one mail about the element to the addresses held in the element's EMAIL_LINK entries that
 * the button's settings name. The deeplink placeholder in subject and text becomes the link to the
 * element.
 */
public class SendMailAction implements ActionButtonHandler<SendMailConfig> {

    private final RenrotixElement element;
    private final DatasheetEntry buttonEntry;
    private final ElementDAOHolder elementDAOs;
    private final DatasheetDAOHolder datasheetDAOs;
    private final DatasheetEntryValueReader datasheetReader;
    private final RenrotixMessageService renrotixMessageService;

    public SendMailAction(RenrotixElement element, DatasheetEntry buttonEntry, ElementDAOHolder elementDAOs,
            DatasheetDAOHolder datasheetDAOs, DatasheetEntryValueReader datasheetReader, RenrotixMessageService renrotixMessageService) {
        this.element = element;
        this.buttonEntry = buttonEntry;
        this.elementDAOs = elementDAOs;
        this.datasheetDAOs = datasheetDAOs;
        this.datasheetReader = datasheetReader;
        this.renrotixMessageService = renrotixMessageService;
    }

    /**
     * Entries without an address are left out; with no address at all no mail is sent.
     *
     * @throws IllegalArgumentException if the settings name no EMAIL_LINK entry
     * @throws IllegalStateException if the mail cannot be sent
     */
    @Override
    public LocalWorldChangeList executeAction(SendMailConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        if (config.getEmailLinkIds().isEmpty()) {
            throw new IllegalArgumentException("Send mail button " + buttonEntry.getDebugName() + " of " + element.getDebugName()
                    + " names no recipient");
        }
        List<InternetAddress> recipients = new ArrayList<>();
        for (Long entryId : config.getEmailLinkIds()) {
            DatasheetEntryValue value = datasheetReader.getCurrentValueFor(element, datasheetDAOs.getDatasheetEntryDAO().get(entryId));
            InternetAddress address = value != null ? MessageUtils.getEmailAddress(null, String.valueOf(value.getEvaluatedValue())) : null;
            if (address != null) {
                recipients.add(address);
            }
        }
        if (!recipients.isEmpty() && !renrotixMessageService.sendMail(recipients,
                FormulaPlaceholderHelper.setDeeplink(element, config.getSubject(), false),
                FormulaPlaceholderHelper.setDeeplink(element, config.getText(), false))) {
            throw new IllegalStateException("Send mail button " + buttonEntry.getDebugName() + " of " + element.getDebugName()
                    + " could not send the mail");
        }
        return new LocalWorldChangeList(elementDAOs);
    }
}
