package com.renrotix.datasheet.roles;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

/**
 *  Filter used to identify layouts to which the user has access on the basis of pre-defined roles.
 */
public interface ILayoutFilter {
	/**
	 * Finds identifiers of layouts which user can access
	 * @param element element
	 * @return layout identifiers
	 */
	List<Long> findUserLayoutIdsFor(RenrotixElement element);

	/**
	 * Finds layouts which user can access
	 * @param element element
	 * @return layouts
	 */
	List<DatasheetLayout> findUserLayoutsFor(RenrotixElement element);

	/**
	 * Finds roles for available layouts
	 * @param element element
	 * @return roles
	 */
	List<DatasheetRole> findUserRolesFor(RenrotixElement element);

	/**
	 * Determines if user has an access to a given layout
	 * @param layout layout
	 * @param element element
	 * @param isElementAdmin flag for element administrator
	 * @return true if user has an access to a given layout
	 */
	boolean isLayoutAccessible(DatasheetLayout layout, RenrotixElement element, boolean isElementAdmin);

	/**
	 * Determines if user has an access to a given layout
	 * @param layoutId layout ID
	 * @param element element
	 * @param isElementAdmin flag for element administrator
	 * @return true if user has an access to a given layout
	 */
	boolean isLayoutAccessible(Long layoutId, RenrotixElement element, boolean isElementAdmin);

	/**
	 * Determines if datasheet entry can be edited on a given layout
	 * @param layout layout
	 * @param entry entry
	 * @param isElementAdmin flag for element administrator
	 * @return true if entry can be edited on a given layout
	 */
	boolean isEntryEditable(DatasheetLayout layout, DatasheetEntry entry, boolean isElementAdmin);

	/**
	 * Gets most suitable layout for user depending on his rights
	 * @param element element
	 * @param isElementAdmin flag for element administrator
	 * @return most suitable layout to be displayed for user
	 */
	DatasheetLayout getMostSuitableLayout(RenrotixElement element, boolean isElementAdmin);
}
