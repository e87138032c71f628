/*
 * Decides layouts and roles for a user editing an element's datasheet. findUserRolesFor does the
 * main work. If the element has no roles, it offers one built default role on the element's
 * layout. Otherwise it asks DatasheetRoleDetector for the available roles and sorts them, and for
 * admins it appends the default role when no available role uses the element's own layout. Both
 * layout finders call it and reduce the roles to distinct layouts, falling back to the element's
 * layout only when the role list is empty.
 */
package com.renrotix.datasheet.roles;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.comparators.DatasheetRoleComparator;
import com.renrotix.locale.I18n;
import com.renrotix.model.authorization.dao.RenrotixUserRightDAO;
import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.util.DatasheetRoleUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatasheetUpdateLayoutFilter extends LayoutFilter {
	private final SystemUser user;
	private final SystemDAOHolder systemDAOs;
	private final RenrotixUserRightDAO userRightDAO;
	private final IElementRightFilter rightFilter;

	public DatasheetUpdateLayoutFilter(SystemUser user, SystemDAOHolder systemDAOs, RenrotixUserRightDAO userRightDAO,
			IElementRightFilter rightFilter) {
		this.user = user;
		this.systemDAOs = systemDAOs;
		this.userRightDAO = userRightDAO;
		this.rightFilter = rightFilter;
	}

	@Override
	public List<Long> findUserLayoutIdsFor(RenrotixElement element) {
		List<Long> userLayouts = new ArrayList<Long>();

		List<DatasheetRole> userRoles = findUserRolesFor(element);

		// Also reached when roles exist but none is available to a non-admin, so such a user still
		// gets the element's layout.
		if (userRoles.isEmpty()) {
			userLayouts.add(element.getLayout().getId());
		} else {
			// A HashSet drops duplicate layout ids but loses the sorted role order, whereas
			// findUserLayoutsFor keeps that order with a LinkedHashMap.
			Set<Long> layouts = new HashSet<Long>();

			for (DatasheetRole role : userRoles) {
				layouts.add(role.getLayout().getId());
			}

			userLayouts.addAll(layouts);
		}

		return userLayouts;
	}

	@Override
	public List<DatasheetLayout> findUserLayoutsFor(RenrotixElement element) {
		List<DatasheetLayout> userLayouts = new ArrayList<DatasheetLayout>();

		List<DatasheetRole> userRoles = findUserRolesFor(element);

		if (userRoles.isEmpty()) {
			userLayouts.add(element.getLayout());
		} else {
			Map<Long, DatasheetLayout> layoutMap = new LinkedHashMap<Long, DatasheetLayout>();

			for (DatasheetRole role : userRoles) {
				// A later role with the same layout id replaces the stored value but keeps the
				// first position. For example, roles on layouts 3, 5 and 3 give layouts [3, 5].
				layoutMap.put(role.getLayout().getId(), role.getLayout());
			}

			userLayouts.addAll(layoutMap.values());
		}

		return userLayouts;
	}

	@Override
	public List<DatasheetRole> findUserRolesFor(RenrotixElement element) {
		List<DatasheetRole> allRoles = DatasheetRoleDetector.detectAllRoles(element);

		List<DatasheetRole> availableRoles;

		if (allRoles.isEmpty()) {
			availableRoles = new ArrayList<DatasheetRole>();
			availableRoles.add(getRoleForElementLayout(element));
		} else {
			// Users who are owners by default count as admins without consulting the right filter.
			// The cast is unboxed, so a null result throws NullPointerException.
			boolean isAdmin = (Boolean) user.isAutomaticallyOwnerOfElement()
					|| rightFilter.getRightFor(element).isAdmin();

			availableRoles = DatasheetRoleDetector.detectAvailableRoles(
					element, user, allRoles, systemDAOs, userRightDAO, isAdmin);

			// Sorting happens before the default role is appended, so that role, when added,
			// always comes last.
			availableRoles.sort(DatasheetRoleComparator.getInstance());

			// A null from findByLayoutId means that no available role uses the element's layout.
			if (isAdmin && DatasheetRoleUtils.findByLayoutId(availableRoles,
					element.getLayout().getId()) == null) {
				availableRoles.add(getRoleForElementLayout(element));
			}
		}

		return availableRoles;
	}

	/**
	 * Built fresh on each call and never stored. Its name is the localized default-layout message,
	 * and its layout is the element's own.
	 */
	private static DatasheetRole getRoleForElementLayout(RenrotixElement element) {
		DatasheetRole role = new DatasheetRole();

		role.setName(I18n.message("datasheet.layout.default"));
		role.setLayout(element.getLayout());

		return role;
	}
}
