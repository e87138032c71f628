/*
 * Groups the ids of an attachment, element and entry with a server, date and remote id; every
 * field is final, set only in the constructor and read through getters.
 */
package com.renrotix.model;

import java.util.Date;

public class AttachmentSyncInfo {

    private final Long id;
    private final Long attachmentId;
    private final Long elementId;
    private final Long entryId;
    private final String server;
    private final Date date;
    private final String remoteId;

    public AttachmentSyncInfo(Long id, Long attachmentId, Long elementId, Long entryId,
            String server, Date date, String remoteId) {
        this.id = id;
        this.attachmentId = attachmentId;
        this.elementId = elementId;
        this.entryId = entryId;
        this.server = server;
        // The Date is stored as passed and returned by getDate as the same object.
        this.date = date;
        this.remoteId = remoteId;
    }

    public Long getId() {
        return id;
    }

    public Long getAttachmentId() {
        return attachmentId;
    }

    public Long getElementId() {
        return elementId;
    }

    public Long getEntryId() {
        return entryId;
    }

    public String getServer() {
        return server;
    }

    public Date getDate() {
        return date;
    }

    public String getRemoteId() {
        return remoteId;
    }
}
