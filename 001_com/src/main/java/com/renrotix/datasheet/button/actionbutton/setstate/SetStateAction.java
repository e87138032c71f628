package com.renrotix.datasheet.button.actionbutton.setstate;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.state.ElementStateChanger;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Moves the element into the state named by the button's properties, along the transitions
 * {@link EState} allows.
 */
public class SetStateAction implements ActionButtonHandler<SetStateConfig> {

    private final ElementDAOHolder elementDAOs;
    private final RenrotixElement element;
    private final EState state;

    public SetStateAction(ElementDAOHolder elementDAOs, RenrotixElement element, String propertiesJson) {
        this.elementDAOs = elementDAOs;
        this.element = element;
        this.state = new SetStateConfig(propertiesJson).getState();
    }

    /**
     * @throws IllegalArgumentException if no state is set or a button may not set it
     * @throws com.renrotix.exceptions.RenrotixUserException if the element cannot change into it
     */
    @Override
    public LocalWorldChangeList executeAction(SetStateConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        if (!EState.POSSIBLE_ACTION_BUTTON_SET_STATES.contains(state)) {
            throw new IllegalArgumentException("An action button cannot set the state " + state + " of " + element.getDebugName());
        }
        new ElementStateChanger(elementDAOs).changeState(element, state);
        return new LocalWorldChangeList(elementDAOs);
    }
}
