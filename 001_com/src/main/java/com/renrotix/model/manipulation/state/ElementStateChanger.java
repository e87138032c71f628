package com.renrotix.model.manipulation.state;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.exceptions.RenrotixUserException;
import com.renrotix.exceptions.UserErrorCode;
import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.element.RenrotixProcess;

/**
 * Moves elements into another state along the transitions {@link EState} allows and stores them.
 */
public class ElementStateChanger {

    private final ElementDAOHolder elementDAOHolder;

    public ElementStateChanger(ElementDAOHolder elementDAOHolder) {
        this.elementDAOHolder = elementDAOHolder;
    }

    /**
     * Sets and stores the new state. Keeping the current state changes nothing.
     *
     * @throws RenrotixUserException (STATE_CHANGE_ERROR) if the current state cannot be followed by
     *             the new one, or if the parent of a node does not allow the new state for its
     *             children; the element is left unchanged then
     */
    public void changeState(RenrotixElement element, EState newState) {
        EState currentState = element.getState();
        if (currentState == newState) {
            return;
        }
        if (!currentState.canBeFollowedBy(newState)) {
            throw new RenrotixUserException(UserErrorCode.STATE_CHANGE_ERROR,
                    element.getDebugName() + " cannot change from " + currentState + " to " + newState);
        }
        if (element.getIsNode()) {
            RenrotixNode parent = ((RenrotixNode) element).getParent();
            if (parent != null && !parent.getState().isChildStateAllowed(newState)) {
                throw new RenrotixUserException(UserErrorCode.STATE_CHANGE_ERROR, element.getDebugName() + " cannot be "
                        + newState + " below " + parent.getDebugName() + " in state " + parent.getState());
            }
        }
        element.setState(newState);
        persist(element);
    }

    private void persist(RenrotixElement element) {
        if (element.getIsObject()) {
            elementDAOHolder.getObjectDAO().persist((RenrotixObject) element);
        } else if (element.getIsProcess()) {
            elementDAOHolder.getProcessDAO().persist((RenrotixProcess) element);
        } else if (element.getIsAspect()) {
            elementDAOHolder.getAspectDAO().persist((RenrotixAspect) element);
        } else if (element.getIsNode()) {
            elementDAOHolder.getNodeDAO().persist((RenrotixNode) element);
        } else {
            elementDAOHolder.getConnectionDAO().persist((RenrotixConnection) element);
        }
    }
}
