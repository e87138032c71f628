/*
 * Starts an in-process GreenMail SMTP server and points the mail.smtp host and port system
 * properties at it. It sends a calendar invitation built by EmlMail through MessageUtils, then
 * checks the received subject, recipient, calendar content type with its method, and priority
 * header. The finally block clears both properties and stops the server, so later code does not
 * send to a closed port.
 */
package com.renrotix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renrotix.files.converter.mailToPDF.EmlMail;
import com.renrotix.files.converter.mailToPDF.MailPriority;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class MessageUtilsTest {

    @Test
    void sendsACalendarMailToTheConfiguredSmtpServer() throws Exception {
        // Port 0 asks for any free port; the port actually bound is read back through
        // getSmtp().getPort().
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        try {
            // Both properties are set before sending, because the send has to find this server
            // through them.
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            String ics = "BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\nSUMMARY:Review\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
            EmlMail mail = EmlMail.createCalendarMail(MessageUtils.getEmailAddress("Bob", "bob@example.com"),
                    "Invitation - Review", MessageUtils.getEmailAddress("Ann", "ann@example.com"), MailPriority.HIGH, ics);

            assertTrue(new MessageUtils(null).sendMimeMail(mail.getMessage()));

            // Waits up to 5000 ms for exactly one message, since delivery can finish after
            // sendMimeMail returns.
            assertTrue(smtp.waitForIncomingEmail(5000, 1));
            MimeMessage received = smtp.getReceivedMessages()[0];
            assertEquals("Invitation - Review", received.getSubject());
            assertEquals("bob@example.com", received.getAllRecipients()[0].toString().replaceAll(".*<|>", ""));
            assertTrue(received.getContentType().startsWith("text/calendar"));
            assertTrue(received.getContentType().contains("method=REQUEST"));
            // MailPriority.HIGH is expected on the wire as X-Priority "1".
            assertEquals("1", received.getHeader("X-Priority", null));
        } finally {
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
            smtp.stop();
        }
    }
}
