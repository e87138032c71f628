/*
 * Turns stored user-right records into inflated ones carrying the referenced user and connection
 * and a flag telling whether the target element is final. It loads each kind of referenced object
 * in one batch, using id sets collected from the whole input, then pairs every record with its
 * lookups.
 */
package com.renrotix.model.authorization;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.ScopeElementUtils;
import com.renrotix.model.authorization.rights.InflatedRenrotixUserRight;
import com.renrotix.model.authorization.rights.RenrotixUserRight;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.system.SystemUser;
import com.renrotix.util.SystemUserUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RenrotixUserRightInflater {

    private final ElementDAOHolder elementDAOHolder;
    private final SystemUserDAO userDAO;

    public RenrotixUserRightInflater(ElementDAOHolder elementDAOHolder, SystemUserDAO userDAO) {
        this.elementDAOHolder = elementDAOHolder;
        this.userDAO = userDAO;
    }

    public List<InflatedRenrotixUserRight> inflate(Collection<RenrotixUserRight> toInflate) {
        // An empty input returns an empty list without touching the DAOs.
        if (toInflate.isEmpty()) {
            return Collections.emptyList();
        }

        // Sets collapse repeated ids, so each object is requested once however many records share
        // it.
        Set<Long> allConnectionIds = new HashSet<>();
        Set<Long> allNodeIds = new HashSet<>();
        Set<Long> allUserIds = new HashSet<>();
        for (RenrotixUserRight right : toInflate) {
            allConnectionIds.add(right.getConnectionId());
            allNodeIds.add(right.getTargetElementId());
            allUserIds.add(right.getUserId());
        }

        Map<Long, RenrotixConnection> connectionMap = ScopeElementUtils.toMap(elementDAOHolder.getConnectionDAO().getAll(allConnectionIds));
        // filterFinalIds narrows the target ids to those it reports as final; membership in this
        // set becomes the per-record flag.
        Set<Long> finalElementIds = new HashSet<>(elementDAOHolder.filterFinalIds(allNodeIds));
        Map<Long, SystemUser> userMap = SystemUserUtils.toMap(userDAO.getAll(allUserIds));

        List<InflatedRenrotixUserRight> inflated = new ArrayList<>();

        for (RenrotixUserRight right : toInflate) {
            // A user or connection the DAOs did not return has no map entry, so null is passed on.
            SystemUser user = userMap.get(right.getUserId());
            RenrotixConnection connection = connectionMap.get(right.getConnectionId());
            long targetElementId = right.getTargetElementId();
            boolean isFinalTargetElement = finalElementIds.contains(targetElementId);
            // One output per input record, in the input's iteration order.
            inflated.add(new InflatedRenrotixUserRight(right, user, connection, targetElementId, isFinalTargetElement));
        }

        return inflated;
    }
}
