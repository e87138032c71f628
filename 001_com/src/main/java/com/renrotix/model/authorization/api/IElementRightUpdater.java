package com.renrotix.model.authorization.api;

import com.renrotix.model.EPropagation;
import com.renrotix.model.ERight;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.system.SystemUser;

import java.util.Date;
import java.util.List;

/**
 * This API manages the rights given to the users to certain elements of the Renrotix-Model
 */
public interface IElementRightUpdater {
    /**
     * All rights of all users will be deleted and calculated from scratch.
     * 
     * @param localWorldChangeList
     * 
     * @param timeStamp
     */
    public List<String> rebuild(LocalWorldChangeList localWorldChangeList, Date timeStamp);

    public void setInitialUserRights(LocalWorldChangeList localWorldChangeList, List<SystemUser> newUsers,
            Date timestamp);

    /**
     * Takes a single user, while setInitialUserRights takes a list of new users.
     */
    public void deleteUserRights(LocalWorldChangeList localWorldChangeList, SystemUser user);

    /**
     * Update user right propagation according to connection rights when a single connection right is set between two
     * nodes. It is updated only the rights for {@link RenrotixUserRight}s which are affected by this change
     * 
     * @param connection
     * @param right
     * @param localWorldChangeList
     * @param timeStamp
     */
    public void connectionUpdated(RenrotixConnection connection, ERight right, LocalWorldChangeList localWorldChangeList,
            Date timeStamp);

    /**
     * Update user right propagation according to connection rights when a single connection type right is changed.
     * 
     * @param connections
     * @param right
     * @param localWorldChangeList
     * @param timeStamp
     */
    public void connectionTypeUpdated(List<RenrotixConnection> connections, ERight right,
            LocalWorldChangeList localWorldChangeList, Date timeStamp);

    /**
     * Returns the current connections of the given connection type that are affected by a right change.
     * 
     * @param connectionType
     * @param right
     * @param propagate
     */
    public List<RenrotixConnection> getCurrentConnectionsForRightChange(RenrotixConnectionType connectionType,
            ERight right, EPropagation propagate);

    /**
     * Update user right propagation according to connection rights when a new element has been created. It is updated
     * only the rights for {@link RenrotixUserRight}s which are affected by this change.
     * 
     * @param elements
     * @param localWorldChangeList
     * @param timeStamp
     * @param createdByImport
     * @param withSaveTransaction
     */
    public void updateUserRightsAfterCreation(List<RenrotixElement> elements, LocalWorldChangeList localWorldChangeList,
            Date timeStamp, boolean createdByImport, boolean withSaveTransaction);

    /**
     * Update user right propagation according to connection rights when a new element has been created. It is updated
     * only the rights for {@link RenrotixUserRight}s which are affected by this change.
     * 
     * @param elements
     * @param localWorldChangeList
     * @param timeStamp
     */
    public void updateUserRightsAfterCreation(List<RenrotixElement> elements, LocalWorldChangeList localWorldChangeList,
            Date timeStamp);

    /**
     * Counterpart of updateUserRightsAfterCreation for removed elements, with the same parameter
     * order.
     */
    public void updateUserRightsAfterRemoval(List<RenrotixElement> elements, LocalWorldChangeList localWorldChangeList,
            Date timeStamp);

    public void clearRights(Date edited);
}
