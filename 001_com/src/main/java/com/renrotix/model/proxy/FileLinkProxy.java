package com.renrotix.model.proxy;

import com.renrotix.model.IScopeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A link to a stored attachment, as kept in the value of a file entry. Its id is the attachment
 * id. The tags are a comma separated list of tag ids.
 */
public class FileLinkProxy implements IScopeEntity {

    private final Long attachmentId;
    private final String filename;
    private final String tags;

    public FileLinkProxy(long attachmentId, String filename) {
        this(attachmentId, filename, null);
    }

    public FileLinkProxy(long attachmentId, String filename, String tags) {
        this.attachmentId = attachmentId;
        this.filename = filename;
        this.tags = tags;
    }

    @Override
    public Long getId() {
        return attachmentId;
    }

    public Long getAttachmentId() {
        return attachmentId;
    }

    public String getFilename() {
        return filename;
    }

    public String getTags() {
        return tags;
    }

    /**
     * The tag ids in the order of the tags string; blank parts are skipped, so null or "" gives an
     * empty list. Example: "3, 7" gives [3, 7].
     */
    public List<Long> getTagIds() {
        List<Long> tagIds = new ArrayList<>();
        if (tags != null) {
            for (String tag : tags.split(",")) {
                if (!tag.isBlank()) {
                    tagIds.add(Long.valueOf(tag.trim()));
                }
            }
        }
        return tagIds;
    }
}
