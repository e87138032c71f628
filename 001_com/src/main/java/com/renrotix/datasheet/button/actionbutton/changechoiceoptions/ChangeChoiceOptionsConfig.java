/*
 * Wraps the change-choice-options button's JSON settings in ActionButtonConfig and adds no
 * getters.
 */
package com.renrotix.datasheet.button.actionbutton.changechoiceoptions;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

public class ChangeChoiceOptionsConfig extends ActionButtonConfig {

    public ChangeChoiceOptionsConfig(String json) {
        super(json);
    }
}
