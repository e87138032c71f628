/*
 * Answers every layout query with the element's own layout alone, and reports every layout as
 * accessible whatever the admin flag. isEntryEditable stays unimplemented, so each concrete
 * subclass decides which entries may be edited.
 */
package com.renrotix.datasheet.roles;

import com.renrotix.locale.I18n;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Layout filter that offers only the element's default layout.</p>
 */
public abstract class AbstractViewFilter implements ILayoutFilter {

	@Override
	public List<Long> findUserLayoutIdsFor(RenrotixElement element) {
		// Returns a fresh one-element list on each call, holding only the id of the element's
		// layout.
		ArrayList<Long> layoutIds = new ArrayList<Long>();

		layoutIds.add(element.getLayout().getId());

		return layoutIds;
	}

	@Override
	public List<DatasheetLayout> findUserLayoutsFor(RenrotixElement element) {
		ArrayList<DatasheetLayout> layouts = new ArrayList<DatasheetLayout>();

		layouts.add(element.getLayout());

		return layouts;
	}

	@Override
	public List<DatasheetRole> findUserRolesFor(RenrotixElement element) {
		// Builds the role in memory on each call. Its name comes from the default-layout message
		// key, and its layout is the element's own.
		DatasheetRole role = new DatasheetRole();

		role.setName(I18n.message("datasheet.layout.default"));
		role.setLayout(element.getLayout());

		ArrayList<DatasheetRole> roles = new ArrayList<DatasheetRole>();
		roles.add(role);

		return roles;
	}

	/**
	 * Grants access to any layout, even one that is not the element's.
	 */
	@Override
	public boolean isLayoutAccessible(DatasheetLayout layout, RenrotixElement element, boolean isElementAdmin) {
		return true;
	}

	/**
	 * Grants access to any layout id, including null, without looking it up.
	 */
	@Override
	public boolean isLayoutAccessible(Long layoutId, RenrotixElement element, boolean isElementAdmin) {
		return true;
	}

	@Override
	public DatasheetLayout getMostSuitableLayout(RenrotixElement element, boolean isAdmin) {
		return element.getLayout();
	}
}
