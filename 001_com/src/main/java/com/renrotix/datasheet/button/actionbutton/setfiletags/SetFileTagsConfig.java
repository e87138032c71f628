package com.renrotix.datasheet.button.actionbutton.setfiletags;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

import java.util.List;

/**
 * Settings of a set-file-tags button: the file links entry whose files it tags and whether the
 * button is shown embedded at the files of that entry, e.g. {"fileLinksId": 12, "embedded": true}.
 * A press gives the file and its new tags the same way: {"fileId": 40, "tagIds": [3, 7]}.
 */
public class SetFileTagsConfig extends ActionButtonConfig {

    public SetFileTagsConfig(String json) {
        super(json);
    }

    public boolean isEmbedded() {
        return getBoolean("embedded");
    }

    /**
     * @return the id of the file links entry, null if none is set
     */
    public Long getFileLinksId() {
        return getLong("fileLinksId");
    }

    /**
     * @return the attachment id of the file to tag, null if none is set
     */
    public Long getFileId() {
        return getLong("fileId");
    }

    /**
     * @return the tag ids to set, empty if none are set
     */
    public List<Long> getTagIds() {
        return getLongs("tagIds");
    }
}
