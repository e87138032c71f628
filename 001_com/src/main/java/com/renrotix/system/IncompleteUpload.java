package com.renrotix.system;

import java.util.Date;
import java.util.Objects;

/**
 * An attachment whose upload has not been completed yet, with the time it was registered.
 * Equality is by attachment id only, so a probe without timestamp finds the stored entry.
 */
public class IncompleteUpload {

    private final Long attachmentId;
    private final Date timestamp;

    public IncompleteUpload(Long attachmentId, Date timestamp) {
        this.attachmentId = attachmentId;
        this.timestamp = timestamp;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IncompleteUpload)) {
            return false;
        }
        return Objects.equals(attachmentId, ((IncompleteUpload) o).attachmentId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(attachmentId);
    }
}
