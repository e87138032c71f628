/*
 * Holds the ETL button's JSON settings and adds no getters to ActionButtonConfig.
 */
package com.renrotix.datasheet.button.actionbutton.executeetl;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

public class ExecuteETLConfig extends ActionButtonConfig {

    public ExecuteETLConfig(String json) {
        super(json);
    }
}
