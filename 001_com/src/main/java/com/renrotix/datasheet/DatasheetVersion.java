package com.renrotix.datasheet;

import java.util.Date;

/**
 * One stored version of an element's datasheet: when it was written, by whom, for which element.
 */
public class DatasheetVersion {

    private final Date timestamp;
    private final long authorId;
    private final String authorName;
    private final Long elementId;

    public DatasheetVersion(long timestamp, long authorId, String authorName, long elementId) {
        this.timestamp = new Date(timestamp);
        this.authorId = authorId;
        this.authorName = authorName;
        this.elementId = elementId;
    }

    public Long getElementId() {
        return elementId;
    }
}
