package com.renrotix.datasheet.button.actionbutton.converttopdf;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

/**
 * Settings of a convert-to-PDF button: the file links entry that receives the PDF.
 */
public class ConvertToPdfConfig extends ActionButtonConfig {

    public ConvertToPdfConfig(String json) {
        super(json);
    }

    public Long getFileLinksId() {
        return getLong("fileLinksId");
    }
}
