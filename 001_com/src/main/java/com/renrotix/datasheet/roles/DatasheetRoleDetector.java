/*
 * Works out which datasheet roles an element offers, and which of them a given user may use.
 * detectAllRoles returns the roles of the node's role set. It returns none for non-nodes or for
 * nodes without a role set. detectAvailableRoles keeps one role per layout. Login-node roles are
 * shown to admins and to the user whose own node is the element. Other roles are shown when the
 * user holds a right of that role's connection type on the node's parent path. Admins receive
 * every positive connection type without a query.
 */
package com.renrotix.datasheet.roles;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.authorization.dao.RenrotixUserRightDAO;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.grails.orm.hibernate.cfg.GrailsHibernateUtil;

public class DatasheetRoleDetector {

	public static List<DatasheetRole> detectAllRoles(RenrotixElement element) {
		if (!element.getIsNode()) {
			// Returns an immutable empty list here, unlike the new lists returned by
			// detectAvailableRoles.
			return Collections.emptyList();
		}

		RenrotixNode node = (RenrotixNode) (Object) element;
		if (node.getRoleSet() == null) {
			return Collections.emptyList();
		}

		return node.getDatasheet().getRoles(node.getRoleSet());
	}

	public static List<DatasheetRole> detectAvailableRoles(RenrotixElement element, SystemUser user,
			List<DatasheetRole> allRoles, SystemDAOHolder systemDAOs, RenrotixUserRightDAO userRightDAO, boolean isAdmin) {

		// An empty role list, an imaginary element seen by a non-admin, or a node without a role
		// set each yield a new, empty, modifiable list before any rights query is made.
		if (allRoles.size() == 0) {
			return new ArrayList<DatasheetRole>();
		}

		if (!isAdmin && element.getIsImaginary()) {
			return new ArrayList<DatasheetRole>();
		}

		if (!element.getIsNode() || ((RenrotixNode) (Object) element).getRoleSet() == null) {
			return new ArrayList<DatasheetRole>();
		}

		Set<Long> connectionTypeIds = getConnectionTypeIds(element, user, isAdmin, allRoles, systemDAOs,
				userRightDAO);

		Set<Long> layoutIds = new HashSet<Long>();
		List<DatasheetRole> availableRoles = new ArrayList<DatasheetRole>();

		for (DatasheetRole role : allRoles) {
			// Only visible roles claim a layout, so the order of allRoles decides which role
			// stands for a shared layout. For example, if role A on layout 7 is hidden and role B
			// on layout 7 is visible, B is kept.
			if (layoutIds.contains(role.getLayout().getId())) {
				continue;
			}

			// && binds tighter than ||, so a login-node role shows either for an admin or for a
			// user whose own node has the element's id.
			boolean isVisibleLoginLayout = role.getOnLoginNodes()
					&& (isAdmin || user.getMyNode() != null && user.getMyNode().getId().equals(element.getId()));

			boolean isVisibleRoleLayout = !role.getOnLoginNodes()
					&& connectionTypeIds.contains(role.getConnectionType().getId());

			if (!isVisibleLoginLayout && !isVisibleRoleLayout) {
				continue;
			}

			layoutIds.add(role.getLayout().getId());
			availableRoles.add(role);
		}

		return availableRoles;
	}

	private static Set<Long> getConnectionTypeIds(RenrotixElement element, SystemUser user, boolean isAdmin,
			List<DatasheetRole> allRoles, SystemDAOHolder systemDAOs, RenrotixUserRightDAO userRightDAO) {

		List<Long> allConnectionTypeIds = new ArrayList<Long>();
		for (DatasheetRole role : allRoles) {
			// Only non-login roles with a positive connection type id are collected. An admin is
			// given exactly this set, and for other users it limits the rights query.
			if (!role.getOnLoginNodes() && role.getConnectionType().getId() > 0) {
				allConnectionTypeIds.add(role.getConnectionType().getId());
			}
		}

		if (isAdmin) {
			return new HashSet<Long>(allConnectionTypeIds);
		}

		// Unwraps a Hibernate proxy before the cast, so the node's parent path ids can be read.
		RenrotixNode node = (RenrotixNode) GrailsHibernateUtil.unwrapIfProxy(element);

		List<Long> connectionTypeIds;
		if (user.getIsGroupMember()) {
			// The user's own id is appended to the group ids returned by the DAO, so rights
			// granted to either the user or one of its groups count.
			List<Long> userIds = systemDAOs.getUserGroupMember().findAllGroupIdsByUserId(user.getId());
			userIds.add(user.getId());

			connectionTypeIds = userRightDAO.findAllConnectionTypeIdsForUserIdsAndTargetNodeIdsAndConnectionTypeIds(
					userIds, node.getParentPathIds(), allConnectionTypeIds);
		} else {
			connectionTypeIds = userRightDAO.findAllConnectionTypeIdsForUserIdAndTargetNodeIdsAndConnectionTypeIds(
					user.getId(), node.getParentPathIds(), allConnectionTypeIds);
		}
		
		return new HashSet<Long>(connectionTypeIds);
	}
}
