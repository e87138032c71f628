package com.renrotix.webdav;

import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.Clock;

import java.util.Date;

/**
 * An attachment which should be stored ({@link WebDavAttachmentOperations#toAdd} or
 * accessible ({@link WebDavAttachmentOperations#toRemove} or
 * {@link WebDavAttachmentOperations#toReplace})
 *
 */
public final class ChangedWebDavAttachment {

    private final Date timestamp;
    private final long elementId;
    private final long entryId;
    private final FileLinkProxy attachment;
    private final long userId;
    private FileLinkProxy predecessor = null;
    /**
     * Fingerprint of the request that caused the change.
     */
    private final String requestId;

    ChangedWebDavAttachment(Long elementId, Long entryId,
            FileLinkProxy attachment, String requestId, SystemUser user) {
        this.timestamp = Clock.getNOW();
        this.elementId = elementId;
        this.entryId = entryId;
        this.attachment = attachment;
        this.requestId = requestId;
        userId = user.getId();
    }

    /**
     * @return Element id
     */
    public long getElementId() {
        return elementId;
    }

    /**
     * @return Entry id the element id is linked to. So the entry which holds an attachment
     *         column of the element
     */
    public long getEntryId() {
        return entryId;
    }


    /**
     * @return The archive document which should be created or removed
     */
    public FileLinkProxy getAttachment() {
        return attachment;
    }

    /**
     * @return The id of the attachment in the DAO
     */
    public Long getAttachmentId() {
        return attachment.getAttachmentId();
    }

    /**
     * @return Id of the user who changed the attachment
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @return When did the event happen?
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @return Request id of the operation
     */
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        return attachment.getId() + " (" + attachment.getFilename() + ")";
    }

    public void isReplacementFor(FileLinkProxy predecessor) {
        this.predecessor = predecessor;
    }

    public FileLinkProxy getPredecessor() {
        return predecessor;
    }
}
