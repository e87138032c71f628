/*
 * Wraps a DatasheetUpdateLayoutFilter built from the same user, DAOs and right filter, and caches
 * its layout lists per element id for the lifetime of this object. Only findUserLayoutsFor fills
 * the cache. findUserLayoutIdsFor reads the cache, but on a miss it asks the wrapped filter
 * without storing the answer. findUserRolesFor is never cached. Cached lists are returned as they
 * are, so a caller that modifies one changes what later calls receive.
 */
package com.renrotix.datasheet.roles;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.authorization.dao.RenrotixUserRightDAO;
import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.util.ScopeEntityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CachedDatasheetUpdateLayoutFilter extends LayoutFilter {
	/**
	 * Keyed by element id, and entries are never removed, so changes to rights after the first
	 * lookup are not seen.
	 */
	private Map<Long, List<DatasheetLayout>> layoutsPerElementId;
	private ILayoutFilter filter;

	public CachedDatasheetUpdateLayoutFilter(SystemUser user, SystemDAOHolder systemDAOs,
			RenrotixUserRightDAO userRightDAO, IElementRightFilter rightFilter) {
		this.filter = new DatasheetUpdateLayoutFilter(user, systemDAOs, userRightDAO, rightFilter);
		this.layoutsPerElementId = new HashMap<Long, List<DatasheetLayout>>();
	}

	@Override
	public List<Long> findUserLayoutIdsFor(RenrotixElement element) {
		List<DatasheetLayout> datasheetLayouts;
		datasheetLayouts = this.layoutsPerElementId.get(element.getId());
		if (datasheetLayouts == null) {
			// On a miss the answer is not stored, so repeated id lookups keep recomputing until
			// findUserLayoutsFor has run for this element.
			return this.filter.findUserLayoutIdsFor(element);
		}

		// On a hit the ids are taken from the cached layouts, so their order follows that list
		// rather than the wrapped filter's set of ids.
		return ScopeEntityUtils.getIds(datasheetLayouts);
	}

	@Override
	public List<DatasheetLayout> findUserLayoutsFor(RenrotixElement element) {
		List<DatasheetLayout> datasheetLayouts;
		datasheetLayouts = this.layoutsPerElementId.get(element.getId());
		if (datasheetLayouts == null) {
			datasheetLayouts = this.filter.findUserLayoutsFor(element);
			this.layoutsPerElementId.put(element.getId(), datasheetLayouts);
		}

		return datasheetLayouts;
	}

	@Override
	public List<DatasheetRole> findUserRolesFor(RenrotixElement element) {
		// Always delegates, so roles are recomputed on every call.
		return this.filter.findUserRolesFor(element);
	}
}
