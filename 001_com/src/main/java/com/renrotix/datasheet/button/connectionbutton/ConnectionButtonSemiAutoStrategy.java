/*
 * Creates a connection-button strategy that inherits all behaviour from the automatic strategy
 * except the right check. That check is overridden so that it accepts every connection passed to
 * it. Any connection selection in the parent that depends on matchRight therefore runs without the
 * filter that checks rights.
 */
package com.renrotix.datasheet.button.connectionbutton;

import com.renrotix.dao.impl.etl.ExternalElementDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;

/**
 * Strategy for button connections in semi-automatic mode. In this approach {@link ConnectionButtonAutoStrategy} is
 * used, but rights are ignored.
 */
public class ConnectionButtonSemiAutoStrategy extends ConnectionButtonAutoStrategy {

    /**
     * Passes every argument to the parent unchanged; this class adds no state of its own.
     */
    public ConnectionButtonSemiAutoStrategy(ElementDAOHolder elementDAOHolder, DatasheetDAOHolder datasheetDAOHolder,
                                            IElementRightUpdater rightUpdater, SystemDAOHolder systemDAOHolder,
                                            ExternalElementDAO externalElementDAO,
                                            RenrotixNode sourceNode, DatasheetEntry buttonEntry) {
        super(elementDAOHolder, datasheetDAOHolder, rightUpdater, systemDAOHolder, externalElementDAO, sourceNode,
                buttonEntry);
    }

    /**
     * Returns true regardless of the connection, so the parent's right filtering lets every
     * candidate through.
     */
    @Override
    protected boolean matchRight(RenrotixConnection connection) {
        return true;
    }

}
