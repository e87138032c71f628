/*
 * Declares how user rights are adjusted after model changes: for new elements, for one connection
 * whose right changes, for removed connections and for new logins, each call also taking a
 * RightUpdateInformation and the caller's current Date.
 */
package com.renrotix.model.authorization;

import com.renrotix.model.ERight;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import java.util.Date;
import java.util.List;

public interface IRenrotixUserRightUpdater {
    void applyUserRightsForNewElements(List<RenrotixElement> elements, RightUpdateInformation rightUpdateInformation, Date now);

    void updateConnectionRight(RenrotixConnection connection, ERight right, RightUpdateInformation rightUpdateInformation, Date now);

    void applyUserRightsForRemovals(List<RenrotixConnection> removalConnections, RightUpdateInformation rightUpdateInformation, Date now);

    void applyUserRightsForNewLogins(List<SystemUser> newUserAccesses, RightUpdateInformation rightUpdateInformation, Date now);
}
