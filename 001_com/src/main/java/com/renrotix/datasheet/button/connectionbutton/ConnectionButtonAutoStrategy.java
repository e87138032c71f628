package com.renrotix.datasheet.button.connectionbutton;

import com.renrotix.dao.impl.etl.ExternalElementDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.datasheet.ButtonDefinition;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;

/**
 * Strategy for a connection button in automatic mode: the button of a source node manages the
 * connections of the button's connection type that start, in the button's direction, at that node.
 */
public class ConnectionButtonAutoStrategy {

    protected final RenrotixNode sourceNode;
    protected final DatasheetEntry buttonEntry;

    public ConnectionButtonAutoStrategy(ElementDAOHolder elementDAOHolder, DatasheetDAOHolder datasheetDAOHolder,
                                        IElementRightUpdater rightUpdater, SystemDAOHolder systemDAOHolder,
                                        ExternalElementDAO externalElementDAO,
                                        RenrotixNode sourceNode, DatasheetEntry buttonEntry) {
        this.sourceNode = sourceNode;
        this.buttonEntry = buttonEntry;
    }

    /**
     * In automatic mode a connection counts only if it carries the right the button grants: it is of
     * the button's connection type and leaves the source node in the button's direction. The
     * semi-automatic strategy accepts every connection.
     */
    protected boolean matchRight(RenrotixConnection connection) {
        ButtonDefinition definition = buttonEntry.getButtonDefinition();
        if (definition == null || definition.getConnectionType() == null) {
            return false;
        }
        // Seen from the button's node, the connection must lead in the button's direction.
        RenrotixNode near = definition.getDirection() == null ? connection.getSourceNode()
                : connection.getTheOtherEnd(connection.getNodeByDirection(definition.getDirection()));
        return definition.getConnectionType().getId().equals(connection.getRenrotixType().getId())
                && sourceNode.hasSameDatabaseId(near);
    }
}
