/*
 * Holds the create-account button's JSON settings and adds no getters to ActionButtonConfig.
 */
package com.renrotix.datasheet.button.actionbutton.createaccount;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

public class CreateAccountConfig extends ActionButtonConfig {

    public CreateAccountConfig(String json) {
        super(json);
    }
}
