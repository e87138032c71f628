package com.renrotix.model.proxy;

import com.renrotix.files.converter.mailToPDF.MailPriority;

import java.util.Date;
import java.util.List;

/**
 * A link to a stored e-mail file with the mail's header data and the file links of its
 * attachments. It is a file link, so e-mail values pass where file types are handled.
 */
public class EMailLinkProxy extends FileLinkProxy {

    private final String sender;
    private final String receiver;
    private final String cc;
    private final String subject;
    private final Date date;
    private final MailPriority priority;
    private final Long filesize;
    private final List<FileLinkProxy> attachments;

    public EMailLinkProxy(long attachmentId, String filename, String sender, String receiver, String cc,
            String subject, Date date, MailPriority priority, Long filesize, List<FileLinkProxy> attachments) {
        super(attachmentId, filename);
        this.sender = sender;
        this.receiver = receiver;
        this.cc = cc;
        this.subject = subject;
        this.date = date;
        this.priority = priority;
        this.filesize = filesize;
        this.attachments = attachments;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getCc() {
        return cc;
    }

    public String getSubject() {
        return subject;
    }

    public Date getDate() {
        return date;
    }

    public MailPriority getPriority() {
        return priority;
    }

    public Long getFilesize() {
        return filesize;
    }

    public List<FileLinkProxy> getAttachments() {
        return attachments;
    }
}
