package com.renrotix.model.manipulation.creation;

import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.ERight;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.ElementBuilder;
import com.renrotix.model.proxy.RenrotixConnectionProxy;
import com.renrotix.model.type.RenrotixConnectionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Creates connections from their descriptions and grants the rights they carry.
 */
public class RenrotixConnectionCreator {

    private final ElementBuilder elementBuilder;
    private final TypeDAOHolder typeDAOs;
    private final IElementRightUpdater rightUpdater;

    public RenrotixConnectionCreator(ElementBuilder elementBuilder, TypeDAOHolder typeDAOs, IElementRightUpdater rightUpdater) {
        this.elementBuilder = elementBuilder;
        this.typeDAOs = typeDAOs;
        this.rightUpdater = rightUpdater;
    }

    /**
     * Builds all connections with the same timestamp, then lets the right updater handle them as
     * new elements and apply the right each description carries.
     */
    public void createAll(List<ElementToBuild<RenrotixConnectionProxy>> connectionsToBuild, Date timestamp,
            LocalWorldChangeList changeList) {
        List<RenrotixElement> created = new ArrayList<>();
        List<String> rights = new ArrayList<>();
        for (ElementToBuild<RenrotixConnectionProxy> toBuild : connectionsToBuild) {
            RenrotixConnectionType type = typeDAOs.getConnectionType().get(toBuild.getToBuild().getType().getServerId());
            created.add(elementBuilder.buildConnection(toBuild, type, timestamp));
            rights.add(toBuild.getToBuild().getRight());
        }
        if (created.isEmpty()) {
            return;
        }
        rightUpdater.updateUserRightsAfterCreation(created, changeList, timestamp);
        for (int i = 0; i < created.size(); i++) {
            if (rights.get(i) != null) {
                rightUpdater.connectionUpdated((RenrotixConnection) created.get(i), ERight.getRightFor(rights.get(i)),
                        changeList, timestamp);
            }
        }
    }
}
