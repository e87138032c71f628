/*
 * Holds the merge-datasheets button's JSON settings; it adds no getters to ActionButtonConfig.
 */
package com.renrotix.datasheet.button.actionbutton.mergesheets;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

public class MergeDatasheetsConfig extends ActionButtonConfig {

    public MergeDatasheetsConfig(String json) {
        super(json);
    }
}
