/*
 * Keeps or drops a view row depending on whether an element-links entry holds the current user's
 * home node. isValidRow reads the entry's value from the id-to-value map and turns it into a list
 * of linked ids. It then takes the id of the user's home node, or null, and lets the comparator
 * match the list against that id. getEntries names the single entry so its value is loaded, and
 * the proxy stores that entry's id.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewUserHomeFilterProxy;
import com.renrotix.formula.EComparator;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.Locator;
import com.renrotix.system.SystemUser;
import com.renrotix.util.LocatorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Matches rows whose element-links entry links the user's home node ("my node"): EQUALS keeps the
 * rows that link it, NOT_EQUALS the others. Without a user or home node nothing is linked.
 */
public class ViewUserHomeFilter implements IViewFilter {

    private final DatasheetEntry entry;
    private final EComparator comparator;
    private final SystemUser user;
    private final boolean visible;

    public ViewUserHomeFilter(final DatasheetEntry entry, final EComparator comparator, final SystemUser user, final boolean visible) {
        this.entry = entry;
        this.comparator = comparator;
        this.user = user;
        this.visible = visible;
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        return new ArrayList<>(List.of(entry));
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        final DatasheetEntryValue value = entryIdToValue.get(entry.getId());
        // Starts empty, so a missing value, a non-VALID state or a value that is not a list all
        // count as linking nothing.
        List<Long> linkedIds = new ArrayList<>();
        // The instanceof test guards the unchecked cast; the list's elements are then read as
        // Locators by LocatorUtils.getIds.
        if (value != null && value.getState() == EntryValueState.VALID && value.getEvaluatedValue() instanceof List) {
            linkedIds = LocatorUtils.getIds((List<Locator>) value.getEvaluatedValue());
        }
        // A null user or a user without a home node gives a null id, which no linked id list
        // contains.
        final Long homeId = (user == null || user.getMyNode() == null) ? null : user.getMyNode().getId();
        return comparator.compare(linkedIds, homeId);
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        // Only the entry id and the comparator name are written; the user is not part of the
        // proxy.
        return new ViewUserHomeFilterProxy(entry.getId(), comparator.toString());
    }

    @Override
    public boolean getVisible() {
        return visible;
    }
}
