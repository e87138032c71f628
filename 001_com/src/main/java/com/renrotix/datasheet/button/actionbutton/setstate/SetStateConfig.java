package com.renrotix.datasheet.button.actionbutton.setstate;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;
import com.renrotix.model.EState;

/**
 * Settings of a set-state button: the state it sets, e.g. {"state": "CLOSED"}.
 */
public class SetStateConfig extends ActionButtonConfig {

    public SetStateConfig(String json) {
        super(json);
    }

    /**
     * @return the state to set, null if none is set
     */
    public EState getState() {
        String state = getString("state");
        return state != null ? EState.valueOf(state) : null;
    }
}
