package com.renrotix.datasheet.button.actionbutton.setfiletags;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Action of the set-file-tags button; setting file tags is not available (executeAction always
 * throws).
 */
public class SetFileTagsAction implements ActionButtonHandler<SetFileTagsConfig> {

    public SetFileTagsAction(ElementDAOHolder elementDAOs, RenrotixElement element, String propertiesJson) {
    }

    /**
     * @throws UnsupportedOperationException always: with only the element DAOs it can neither read nor store the file links value
     */
    @Override
    public LocalWorldChangeList executeAction(SetFileTagsConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        throw new UnsupportedOperationException("Setting file tags is not available");
    }
}
