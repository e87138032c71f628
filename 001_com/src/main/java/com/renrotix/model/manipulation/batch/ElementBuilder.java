package com.renrotix.model.manipulation.batch;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.dependency.Dependency2Updater;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.factory.RenrotixTypeFactory;
import com.renrotix.model.manipulation.creation.ElementToBuild;
import com.renrotix.model.proxy.RenrotixConnectionProxy;
import com.renrotix.model.state.StateStrategy;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.system.SystemUser;

import java.util.Date;

/**
 * Turns element descriptions into stored elements. The state strategy decides
 * the initial state; the initial values are stored by the creator, with the update process.
 */
public class ElementBuilder {

    private final ElementDAOHolder elementDAOHolder;
    private final StateStrategy stateStrategy;

    public ElementBuilder(SystemUser currentUser, ElementDAOHolder elementDAOHolder, RenrotixTypeFactory typeFactory,
            DatasheetDAOHolder datasheetDAOs, StateStrategy stateStrategy, Dependency2Updater dependencyUpdater) {
        this.elementDAOHolder = elementDAOHolder;
        this.stateStrategy = stateStrategy;
    }

    /**
     * Stores a new connection of the given type between the described nodes, created at timestamp.
     * Its layout is the type's layout with the described id, else the standard layout (none for a
     * type without datasheet); a negative template id means none.
     */
    public RenrotixConnection buildConnection(ElementToBuild<RenrotixConnectionProxy> toBuild,
            RenrotixConnectionType connectionType, Date timestamp) {
        RenrotixConnectionProxy description = toBuild.getToBuild();
        RenrotixConnection connection = new RenrotixConnection();
        connection.setName(description.getName());
        connection.setRenrotixType(connectionType);
        connection.setSourceNode((RenrotixNode) elementDAOHolder.get(description.getSourceNodeId()));
        connection.setTargetNode((RenrotixNode) elementDAOHolder.get(description.getTargetNodeId()));
        connection.setState(stateStrategy.getInitialState(EState.createFrom(description.getState())));
        connection.setLayout(findLayout(connectionType, toBuild.getLayoutId()));
        Long templateId = toBuild.getTemplateId();
        connection.setTemplateId(templateId != null && templateId >= 0 ? templateId : null);
        connection.setDateCreated(timestamp);
        elementDAOHolder.getConnectionDAO().persist(connection);
        return connection;
    }

    private static DatasheetLayout findLayout(RenrotixConnectionType connectionType, Long layoutId) {
        if (connectionType.getDatasheet() == null) {
            return null;
        }
        for (DatasheetLayout layout : connectionType.getDatasheet().getLayouts()) {
            if (layout.getId().equals(layoutId)) {
                return layout;
            }
        }
        return connectionType.getDatasheet().getStandardLayout();
    }
}
