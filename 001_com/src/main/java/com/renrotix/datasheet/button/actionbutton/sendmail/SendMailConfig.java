package com.renrotix.datasheet.button.actionbutton.sendmail;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

import java.util.List;

/**
 * Settings of a send-mail button: the EMAIL_LINK entries whose addresses receive the mail, its
 * subject and its text, e.g. {"emailLinkIds": [12, 13], "subject": "Offer", "text": "See [DEEPLINK]"}.
 */
public class SendMailConfig extends ActionButtonConfig {

    public SendMailConfig(String json) {
        super(json);
    }

    /**
     * @return the ids of the EMAIL_LINK entries, empty if none are set
     */
    public List<Long> getEmailLinkIds() {
        return getLongs("emailLinkIds");
    }

    /**
     * @return the subject, null if none is set
     */
    public String getSubject() {
        return getString("subject");
    }

    /**
     * @return the text, null if none is set
     */
    public String getText() {
        return getString("text");
    }
}
