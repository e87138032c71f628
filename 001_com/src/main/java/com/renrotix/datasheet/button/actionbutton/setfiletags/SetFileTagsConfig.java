package com.renrotix.datasheet.button.actionbutton.setfiletags;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

/**
 * Settings of a set-file-tags button: the file links entry whose files it tags and whether the
 * button is shown embedded at the files of that entry.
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
}
