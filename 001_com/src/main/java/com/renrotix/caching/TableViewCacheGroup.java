/*
 * Groups table view ids that share one type id and the same visible states, and collects the union
 * of their entry ids plus a map of rows keyed by element id. The constructor seeds the group from
 * a first view, and add joins further views only when matches accepts them. matches compares the
 * type id, then the sorted state lists position by position.
 */
package com.renrotix.caching;

import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.util.DatasheetEntryUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * describes a set of table views which only differ in their datasheets
 * this does not care whether the content of the datasheets differ 
 *
 */
public class TableViewCacheGroup {

    /**
     * State with smallest state code is first
     */
    private static final Comparator<EState> STATE_COMPARATOR = Comparator.comparingInt(EState::getValue);

    /**
     * Ordered list of visible states. State with smallest state code is first
     */
    private List<EState> visibleStates;

    private Long typeId;

    private List<Long> tableViewIds;

    private Set<Long> entryIds;

    /**
     * Map from element ID to row
     */
    private Map<Long, TableViewCacheRow> elementIdToRow;

    public TableViewCacheGroup(TableViewDefinition tableView, List<DatasheetEntry> entries) {
        this.visibleStates = tableView.getListOfVisibleStates();
        // Sorting once here lets matches compare the two lists index by index instead of as sets.
        this.visibleStates.sort(STATE_COMPARATOR);
        this.typeId = tableView.getType().getId();
        this.tableViewIds = new ArrayList<>();
        this.tableViewIds.add(tableView.getId());
        this.entryIds = DatasheetEntryUtils.getIdSet(entries);
        this.elementIdToRow = new HashMap<>();
    }

    public List<Long> getTableViewIds() {
        return tableViewIds;
    }

    public void removeTableViewId(Long tableViewId) {
        // List.remove with a Long argument removes the first equal id, not the element at an
        // index.
        tableViewIds.remove(tableViewId);
    }

    public Long getTypeId() {
        return typeId;
    }

    public List<EState> getVisibleStates() {
        return visibleStates;
    }

    public Set<Long> getEntryIds() {
        return entryIds;
    }

    public void setEntryIds(Set<Long> entryIds) {
        this.entryIds = entryIds;
    }

    public void add(TableViewDefinition tableView, List<DatasheetEntry> entries) {
        // A view that does not match is silently ignored, so callers must check matches themselves
        // if they need another group.
        if (matches(tableView)) {
            tableViewIds.add(tableView.getId());
            entryIds.addAll(DatasheetEntryUtils.getIds(entries));
        }
    }

    public boolean matches(TableViewDefinition tableView) {
        if (!typeId.equals(tableView.getType().getId())) {
            return false;
        }

        List<EState> states = tableView.getListOfVisibleStates();
        // Lists of different lengths are rejected before any sorting.
        if (visibleStates.size() != states.size()) {
            return false;
        }

        states.sort(STATE_COMPARATOR);

        for (int i = 0; i < states.size(); i++) {
            // Enum constants are compared by identity. Example: a group with states of codes 1 and
            // 2 matches a view listing them as 2 then 1, because the view's list is sorted first.
            if (visibleStates.get(i) != states.get(i)) {
                return false;
            }
        }

        return true;
    }

    public void setRows(Set<TableViewCacheRow> rows) {
		// Replaces the whole map; Collectors.toMap throws IllegalStateException if two rows share
		// an element id.
		this.elementIdToRow = rows.parallelStream()
				.collect(Collectors.toMap(TableViewCacheRow::getElementId, Function.identity()));
    }

    public Map<Long, TableViewCacheRow> getRows() {
        return elementIdToRow;
    }

}
