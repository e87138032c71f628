package com.renrotix.datasheet.button.actionbutton.storedatasheetexport;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

/**
 * Settings of a store-datasheet-export button: the DOCX template attachment ("template", see
 * {@link StoreDatasheetExportUpdater}) and the file links entry that receives the export.
 */
public class StoreDatasheetExportConfig extends ActionButtonConfig {

    public StoreDatasheetExportConfig(String json) {
        super(json);
    }

    public Long getTemplateId() {
        return getLong("template");
    }

    public Long getFileLinksId() {
        return getLong("fileLinksId");
    }
}
