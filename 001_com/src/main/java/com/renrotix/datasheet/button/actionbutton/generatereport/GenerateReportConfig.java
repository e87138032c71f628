/*
 * Holds the report button's JSON settings; it adds no getters to ActionButtonConfig.
 */
package com.renrotix.datasheet.button.actionbutton.generatereport;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

public class GenerateReportConfig extends ActionButtonConfig {

    public GenerateReportConfig(String json) {
        super(json);
    }
}
