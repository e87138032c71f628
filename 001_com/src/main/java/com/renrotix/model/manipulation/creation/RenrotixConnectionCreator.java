/*
 * Turns a batch of connection descriptions into stored connections. It resolves each description's
 * type through the type DAO and has the builder make the connection with the one shared timestamp.
 * It then writes all initial datasheet values in a single massive update and finally hands the
 * connections to the right updater. The same change list and timestamp pass through every step, so
 * all work of one batch is recorded together.
 */
package com.renrotix.model.manipulation.creation;

import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.model.ERight;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.ElementBuilder;
import com.renrotix.model.proxy.RenrotixConnectionProxy;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates connections from their descriptions and grants the rights they carry.
 */
public class RenrotixConnectionCreator {

    private final ElementBuilder elementBuilder;
    private final TypeDAOHolder typeDAOs;
    private final IElementRightUpdater rightUpdater;
    private final DatasheetUpdateProcess updateProcess;
    private final SystemUser currentUser;

    public RenrotixConnectionCreator(ElementBuilder elementBuilder, TypeDAOHolder typeDAOs, IElementRightUpdater rightUpdater,
            DatasheetUpdateProcess updateProcess, SystemUser currentUser) {
        this.elementBuilder = elementBuilder;
        this.typeDAOs = typeDAOs;
        this.rightUpdater = rightUpdater;
        this.updateProcess = updateProcess;
        this.currentUser = currentUser;
    }

    /**
     * Builds all connections with the same timestamp and stores their initial values as of it, then
     * lets the right updater handle them as new elements and apply the right each description carries.
     */
    public void createAll(List<ElementToBuild<RenrotixConnectionProxy>> connectionsToBuild, Date timestamp,
            LocalWorldChangeList changeList) {
        // created and rights are parallel lists: index i of rights holds the right of the
        // connection at index i of created, and the final loop depends on that pairing.
        List<RenrotixElement> created = new ArrayList<>();
        List<String> rights = new ArrayList<>();
        // The LinkedHashMap keeps build order for the massive update, and only connections whose
        // description has initial values get a key.
        Map<RenrotixElement, List<DatasheetEntryValue>> initialValues = new LinkedHashMap<>();
        for (ElementToBuild<RenrotixConnectionProxy> toBuild : connectionsToBuild) {
            // The stored type is looked up by the server id of the description's type proxy.
            RenrotixConnectionType type = typeDAOs.getConnectionType().get(toBuild.getToBuild().getType().getServerId());
            RenrotixConnection connection = elementBuilder.buildConnection(toBuild, type, timestamp);
            created.add(connection);
            rights.add(toBuild.getToBuild().getRight());
            if (!toBuild.getInitialValues().isEmpty()) {
                initialValues.put(connection, toBuild.getInitialValues());
            }
        }
        // An empty batch returns here, before any datasheet or right update is called.
        if (created.isEmpty()) {
            return;
        }
        // The massive update is skipped when no description carried initial values, so an empty
        // map is never passed on.
        if (!initialValues.isEmpty()) {
            updateProcess.executeMassive(changeList, currentUser, initialValues, timestamp);
        }
        // This runs after the values are stored and before any per-connection right is applied.
        rightUpdater.updateUserRightsAfterCreation(created, changeList, timestamp);
        for (int i = 0; i < created.size(); i++) {
            // A null right means the description carries none, and that connection skips
            // connectionUpdated. Example: rights [r, null] updates only the first connection.
            if (rights.get(i) != null) {
                // The cast holds because every entry of created came from buildConnection.
                rightUpdater.connectionUpdated((RenrotixConnection) created.get(i), ERight.getRightFor(rights.get(i)),
                        changeList, timestamp);
            }
        }
    }
}
