/*
 * Writes a MIME message to an .eml file with JavaMail and reads it back through EmlMail. The
 * message is multipart/mixed: an alternative part holding plain text and HTML, followed by a CSV
 * attachment. The test checks the subject, the sender display, the text body, the attachment bytes
 * and the MIME type. It then checks that the attachment's file exists until cleanUp removes it,
 * and finally passes the HTML body through HTMLSanitiser's two steps.
 */
package com.renrotix.files.converter.mailToPDF;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmlMailTest {

    @Test
    void readsSubjectBodiesAndAttachmentsAndSanitisesTheHtml(@TempDir Path dir) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress("ann@example.com", "Ann Lee"));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress("bob@example.com"));
        message.setSubject("Quarterly report");
        MimeMultipart alternative = new MimeMultipart("alternative");
        MimeBodyPart text = new MimeBodyPart();
        text.setText("See attachment", "UTF-8");
        MimeBodyPart html = new MimeBodyPart();
        // The style element sits inside the body and the first paragraph has a zero font size;
        // these are the two things the sanitiser steps rewrite.
        html.setContent("<html><head></head><body><style>p{color:red}</style><p style=\"font-size:0pt;\">x</p>"
                + "<p>See attachment</p></body></html>", "text/html; charset=UTF-8");
        alternative.addBodyPart(text);
        alternative.addBodyPart(html);
        MimeBodyPart body = new MimeBodyPart();
        body.setContent(alternative);
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.setContent("a;b\n1;2\n".getBytes(StandardCharsets.UTF_8), "text/csv");
        attachment.setFileName("numbers.csv");
        MimeMultipart mixed = new MimeMultipart("mixed");
        mixed.addBodyPart(body);
        mixed.addBodyPart(attachment);
        message.setContent(mixed);
        // saveChanges fills in the headers that derive from the content, such as Content-Type,
        // before writeTo serialises the message.
        message.saveChanges();
        Path eml = dir.resolve("report.eml");
        try (OutputStream out = Files.newOutputStream(eml)) {
            message.writeTo(out);
        }

        EmlMail mail = new EmlMail(eml.toString());

        assertEquals("Quarterly report", mail.getSubject());
        assertEquals("Ann Lee <ann@example.com>", mail.getDisplayFrom());
        // trim leaves any surrounding whitespace of the decoded text part out of the comparison.
        assertEquals("See attachment", mail.getTextBody().trim());
        assertArrayEquals("a;b\n1;2\n".getBytes(StandardCharsets.UTF_8), mail.getAttachments().get("numbers.csv"));
        assertTrue(mail.containsMimeType("text/csv"));
        // Each entry is an array whose second element is a file path. That file must exist until
        // cleanUp deletes it.
        String path = mail.getAttachmentNamesAndPaths().get(0)[1];
        assertTrue(Files.exists(Path.of(path)));
        mail.cleanUp();
        assertTrue(Files.notExists(Path.of(path)));

        // moveStyleToHead runs first and moves the style element into the empty head.
        // removeFontsizeZero then drops the font-size:0pt declaration, which leaves style="" on
        // the paragraph.
        String sanitised = HTMLSanitiser.removeFontsizeZero(HTMLSanitiser.moveStyleToHead(mail.getHtmlBody()));
        assertEquals("<html><head><style>p{color:red}</style></head><body><p style=\"\">x</p><p>See attachment</p></body></html>",
                sanitised);
    }
}
