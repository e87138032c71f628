package com.renrotix.datasheet.roles;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.ScopeEntityUtils;

import java.util.List;

/**
 * Base layout filter with default access and editability checks.
 * Subclasses supply the user's layouts and roles and may override the checks,
 * e.g. for a view-only filter or table-view column states.
 */
public abstract class LayoutFilter implements ILayoutFilter {

    @Override
    public abstract List<Long> findUserLayoutIdsFor(RenrotixElement renrotixElement);

    @Override
    public abstract List<DatasheetLayout> findUserLayoutsFor(RenrotixElement renrotixElement);

    @Override
    public abstract List<DatasheetRole> findUserRolesFor(RenrotixElement renrotixElement);

    @Override
    public boolean isLayoutAccessible(DatasheetLayout layout, RenrotixElement renrotixElement, boolean isElementAdmin) {
        // A null layout is never accessible, so the id overload is never called with a null id
        // from here.
        return layout != null && isLayoutAccessible(layout.getId(), renrotixElement, isElementAdmin);
    }

    /**
     * The datasheet check runs before the admin shortcut, so admins also get false for a layout of
     * another datasheet.
     */
    @Override
    public boolean isLayoutAccessible(Long layoutId, RenrotixElement renrotixElement, boolean isElementAdmin) {
        // the layout must belong to the element's datasheet
        if (!renrotixElement.getDatasheet().hasLayout(layoutId)) {
            return false;
        }
        // for admins, every Layout of the active datasheet is accessible
        if (isElementAdmin) {
            return true;
        }
        // for other users only the layouts available to them are accessible
        for (DatasheetLayout oneLayout : findUserLayoutsFor(renrotixElement)) {
            // Ids are compared with equals because they are boxed Longs; == would compare
            // references.
            if (oneLayout.getId().equals(layoutId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEntryEditable(DatasheetLayout layout, DatasheetEntry entry, boolean isElementAdmin) {
        // Admins may edit every entry, whatever the layout allows.
        return isElementAdmin || layout.isEditableEntry(entry);
    }

    @Override
    public DatasheetLayout getMostSuitableLayout(RenrotixElement renrotixElement, boolean isElementAdmin) {
        // Non-node elements and admins always get the element's own layout, unfiltered.
        if (renrotixElement.getIsNode() && !isElementAdmin) {
            // For non-administrator users accessing a node, the effective layout
            // is chosen from the user's accessible layouts.
            List<DatasheetLayout> layouts = findUserLayoutsFor(renrotixElement);
            if (layouts.size() == 0) {
                // Callers must handle null: the user has no layout for this node.
                return null;
            }
            // If the node already has a stepwise layout assigned and that layout is
            // among the user's accessible layouts, that layout is used as the effective layout.
            if (renrotixElement.getLayout().getStepwiseId() != null &&
                    ScopeEntityUtils.findById(layouts, renrotixElement.getLayout().getId()) != null) {
                return renrotixElement.getLayout();
            }
            // The order of findUserLayoutsFor decides the fallback layout.
            return layouts.get(0);
        }
        return renrotixElement.getLayout();
    }

}
