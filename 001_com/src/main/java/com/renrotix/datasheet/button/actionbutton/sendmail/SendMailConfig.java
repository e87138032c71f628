package com.renrotix.datasheet.button.actionbutton.sendmail;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

public class SendMailConfig extends ActionButtonConfig {

    public SendMailConfig(String json) {
        super(json);
    }
}
