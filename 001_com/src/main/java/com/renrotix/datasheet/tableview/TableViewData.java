package com.renrotix.datasheet.tableview;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.util.SystemUserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The content of a table view: its definition and columns in display order, the shown elements with
 * the user's right on each, and the current column values per element id.
 */
public class TableViewData {

    private final TableViewDefinition definition;
    private final List<TableViewColumnDefinition> sortedColumns;
    private final SystemUserDAO userDAO;
    private Map<RenrotixElement, ERight> elementToRight;
    private Map<Long, List<DatasheetEntryValue>> elementIdToValues;

    /**
     * The maps are kept as given, so their order is the order of the elements.
     */
    public TableViewData(TableViewDefinition definition, List<TableViewColumnDefinition> sortedColumns,
            Map<RenrotixElement, ERight> elementToRight, Map<Long, List<DatasheetEntryValue>> elementIdToValues,
            SystemUserDAO userDAO) {
        this.definition = definition;
        this.sortedColumns = sortedColumns;
        this.elementToRight = elementToRight;
        this.elementIdToValues = elementIdToValues;
        this.userDAO = userDAO;
    }

    public TableViewDefinition getDefinition() {
        return definition;
    }

    public List<TableViewColumnDefinition> getSortedColumns() {
        return sortedColumns;
    }

    public Map<RenrotixElement, ERight> getElementToRight() {
        return elementToRight;
    }

    public void setElementToRight(Map<RenrotixElement, ERight> elementToRight) {
        this.elementToRight = elementToRight;
    }

    public Map<Long, List<DatasheetEntryValue>> getElementIdToValues() {
        return elementIdToValues;
    }

    public void setElementIdToValues(Map<Long, List<DatasheetEntryValue>> elementIdToValues) {
        this.elementIdToValues = elementIdToValues;
    }

    /**
     * Per element id the time of its most recent value; elements without values are left out.
     */
    public Map<Long, Date> retrieveLastChanged() {
        Map<Long, Date> result = new HashMap<>();
        for (Map.Entry<Long, DatasheetEntryValue> latest : findLatestValues().entrySet()) {
            result.put(latest.getKey(), latest.getValue().getTimestamp());
        }
        return result;
    }

    /**
     * Per element id the author of its most recent value, read in one query; elements without
     * values, or whose author no longer exists, are left out.
     */
    public Map<Long, SystemUser> retrieveAuthors() {
        Map<Long, DatasheetEntryValue> latestValues = findLatestValues();
        Set<Long> authorIds = new HashSet<>();
        for (DatasheetEntryValue value : latestValues.values()) {
            authorIds.add(value.getAuthorId());
        }
        Map<Long, SystemUser> users = SystemUserUtils.toMap(userDAO.getAll(new ArrayList<>(authorIds)));
        Map<Long, SystemUser> result = new HashMap<>();
        for (Map.Entry<Long, DatasheetEntryValue> latest : latestValues.entrySet()) {
            SystemUser author = users.get(latest.getValue().getAuthorId());
            if (author != null) {
                result.put(latest.getKey(), author);
            }
        }
        return result;
    }

    private Map<Long, DatasheetEntryValue> findLatestValues() {
        Map<Long, DatasheetEntryValue> result = new HashMap<>();
        for (Map.Entry<Long, List<DatasheetEntryValue>> row : elementIdToValues.entrySet()) {
            if (row.getValue() == null) {
                continue;
            }
            for (DatasheetEntryValue value : row.getValue()) {
                DatasheetEntryValue latest = result.get(row.getKey());
                if (value.getTimestamp() != null && (latest == null || value.getTimestamp().after(latest.getTimestamp()))) {
                    result.put(row.getKey(), value);
                }
            }
        }
        return result;
    }
}
