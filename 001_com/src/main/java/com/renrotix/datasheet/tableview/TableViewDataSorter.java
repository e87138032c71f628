package com.renrotix.datasheet.tableview;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.comparators.DatasheetEntryValueComparator;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.util.TableViewUtils;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TableViewDataSorter {

    private final TableViewData tableViewData;
    private final TableViewColumnDefinition sortColumn;

    public TableViewDataSorter(TableViewData tableViewData) {
        this.tableViewData = tableViewData;
        // The sort column is read once here, so later changes to the definition do not affect
        // getSortedElements.
        this.sortColumn = tableViewData.getDefinition().getSortColumn();
    }

    /**
     * Collects at most one value per element, namely the first whose entry id matches; elements
     * without such a value are left out.
     */
    private List<DatasheetEntryValue> getValuesForSort(TableViewColumnDefinition sortColumn) {
        List<DatasheetEntryValue> values = new ArrayList<>();
        Long sortEntryId = sortColumn.getEntry().getId();
        for (Map.Entry<Long, List<DatasheetEntryValue>> mapEntry : tableViewData.getElementIdToValues().entrySet()) {
            for (DatasheetEntryValue value : mapEntry.getValue()) {
                if (value.getEntry().getId().equals(sortEntryId)) {
                    values.add(value);
                    // Stops at the first match so each element appears at most once in the result.
                    break;
                }
            }
        }
        return values;
    }

    /**
     * Unlike the other sorts, the result holds only elements that have a value for the sort entry.
     */
    private List<RenrotixElement> sortElementsByEntry(TableViewColumnDefinition sortColumn) {
        List<DatasheetEntryValue> values = getValuesForSort(sortColumn);
        List<RenrotixElement> result = new ArrayList<>();
        // Guards the get(0) below; with no values the result is empty.
        if (!values.isEmpty()) {
            // All collected values share the sort entry's id, so the first value's entry serves
            // for the whole comparator.
            values.sort(new DatasheetEntryValueComparator(values.get(0).getEntry()));

            for (DatasheetEntryValue value : values) {
                result.add(value.getElement());
            }
        }
        return result;
    }

    /**
     * Sorts elements by name using NaturalSortOrder; ensures the resulting order is fully
     * deterministic as we will break ties for equal labels by comparing IDs
     */
    private List<RenrotixElement> sortElementsByName(List<RenrotixElement> elements) {
        NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();
            // Read once before sorting rather than on every comparison.
            String labelType = tableViewData.getDefinition().getTargetLabelType();
            elements.sort((o1, o2) -> {
                int result = naturalSortComparator.compare(
                    TableViewUtils.getElementName(o1, labelType),
                    TableViewUtils.getElementName(o2, labelType));
                if (result == 0) {
                    result = o1.getId().compareTo(o2.getId());
                }
                return result;
            });
        return elements;
    }

    /**
     * Sorts elements by layout name; ensures the resulting order is fully
     * deterministic as we will break ties for equal layout by comparing IDs
     */
    private static List<RenrotixElement> sortElementsByLayout(List<RenrotixElement> elements) {
        // Sorts the given list in place and returns the same list; every element must have a
        // layout.
        elements.sort(new Comparator<RenrotixElement>() {
            private final NaturalSortComparator comparator = NaturalSortComparator.getInstance();

            public int compare(RenrotixElement o1, RenrotixElement o2) {
                int result = comparator.compare(o1.getLayout().getName(), o2.getLayout().getName());
                if (result == 0)
                    result = o1.getId().compareTo(o2.getId());
                return result;
            }
        });
        return elements;
    }

    /**
     * Sorts elements by state using the states numeric value; ensures the resulting order is fully
     * deterministic as we will break ties for equal states by comparing IDs
     */
    private static List<RenrotixElement> sortElementsByState(List<RenrotixElement> elements) {
        // Ascending by the state's numeric value, ids breaking ties.
        elements.sort((o1, o2) -> {
            int result = Integer.compare(o1.getState().getValue(), o2.getState().getValue());
            if (result == 0) {
                result = o1.getId().compareTo(o2.getId());
            }
            return result;
        });
        return elements;
    }

    /**
     * Sorts elements by last author using NaturalSortOrder; ensures the resulting order is fully
     * deterministic as we will break ties for equal labels by comparing IDs
     */
    private List<RenrotixElement> sortElementsByLastAuthor(List<RenrotixElement> elements) {
        // Fetched once per sort; every element's id must be a key with a non-null author, or the
        // comparison throws.
        Map<Long, SystemUser> elementIdToLastAuthor = tableViewData.retrieveAuthors();
        NaturalSortComparator comparator = NaturalSortComparator.getInstance();
        elements.sort((o1, o2) -> {
            int result = comparator.compare(
                elementIdToLastAuthor.get(o1.getId()).getRealName(),
                elementIdToLastAuthor.get(o2.getId()).getRealName());
            if (result == 0) {
                result = o1.getId().compareTo(o2.getId());
            }
            return result;
        });
        return elements;
    }

    /**
     * Sorts elements by last changed date; ensures the resulting order is fully
     * deterministic as we will break ties for equal dates by comparing element IDs
     */
    private List<RenrotixElement> sortElementsByLastChanged(List<RenrotixElement> elements) {
        // Every element's id must map to a non-null date, or the comparison throws.
        Map<Long, Date> elementIdToLastChanged = tableViewData.retrieveLastChanged();
        elements.sort((o1, o2) -> {
            int result = elementIdToLastChanged.get(o1.getId()).compareTo(elementIdToLastChanged.get(o2.getId()));
            if (result == 0) {
                result = o1.getId().compareTo(o2.getId());
            }
            return result;
        });

        return elements;
    }

    public List<RenrotixElement> getSortedElements() {
        // Direction comes from the table view definition, not from the caller.
        return sortElementsByColumn(sortColumn, tableViewData.getDefinition().getSortDescending());
    }

    /**
     * Sorts elements by define column type and direction; ensures the resulting order is fully
     * deterministic as we will break ties by comparing element IDs
     * @return the sorted elements
     */
    public List<RenrotixElement> sortElementsByColumn(TableViewColumnDefinition column, boolean descending) {
        // Copies the key set so sorting never alters the map's key order.
        List<RenrotixElement> elements = new ArrayList(tableViewData.getElementToRight().keySet());
        // Without a sort column, elements are ordered ascending by id and the descending flag is
        // ignored.
        if (column == null) {
            elements.sort(Comparator.comparing(RenrotixElement::getId));
            return elements;
        }
        ETableViewColumnType columnType = column.getColumnType();
        // This branch replaces the list, dropping elements that lack a value for the sort entry.
        if (columnType == ETableViewColumnType.ENTRY) { // by entry
            elements = sortElementsByEntry(column);
        } else if (columnType == ETableViewColumnType.NAME) {
            elements = sortElementsByName(elements);
        } else if (columnType == ETableViewColumnType.LAYOUT) {
            elements = sortElementsByLayout(elements);
        } else if (columnType == ETableViewColumnType.STATE) {
            elements = sortElementsByState(elements);
        } else if (columnType == ETableViewColumnType.LASTAUTHOR) {
            elements = sortElementsByLastAuthor(elements);
        } else if (columnType == ETableViewColumnType.LASTCHANGED) {
            elements = sortElementsByLastChanged(elements);
        }
        // Reversing after an ascending sort also reverses the id tie-break, so descending order
        // stays deterministic.
        if (descending) {
            Collections.reverse(elements);
        }
        return elements;
    }
}
