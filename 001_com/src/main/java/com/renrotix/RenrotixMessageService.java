package com.renrotix;

import com.renrotix.util.MessageUtils;

import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * The mail service that the send-mail action button receives; mails go out through
 * {@link com.renrotix.util.MessageUtils}.
 */
public class RenrotixMessageService {

    /**
     * Sends one plain text mail to all recipients.
     *
     * @return false if sending failed (see {@link MessageUtils#sendMimeMail})
     */
    public boolean sendMail(List<InternetAddress> recipients, String subject, String text) {
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
            message.setRecipients(Message.RecipientType.TO, recipients.toArray(new InternetAddress[0]));
            message.setSubject(subject, "UTF-8");
            message.setText(text != null ? text : "", "UTF-8");
            return new MessageUtils(null).sendMimeMail(message);
        } catch (MessagingException e) {
            throw new IllegalStateException("Cannot build the mail " + subject, e);
        }
    }
}
