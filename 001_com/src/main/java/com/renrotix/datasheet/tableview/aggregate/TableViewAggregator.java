/*
 * Builds the bottom line of a table view. For each entry column that has an aggregate function, it
 * gathers that entry's value from every row and hands the list to a fresh aggregate object made by
 * the function's enum constant. A date result is passed on as is, and a number result is wrapped
 * in an amount proxy. If an aggregate throws IllegalArgumentException, only that column is
 * dropped, with a warning. Each result is paired with proxies of its column definition and its
 * entry.
 */
package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.proxy.RenrotixAmountProxy;
import com.renrotix.datasheet.proxy.TableViewColumnDefinitionProxy;
import com.renrotix.datasheet.proxy.TableViewValueProxy;
import com.renrotix.datasheet.tableview.TableViewData;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the bottom line of a table view: one aggregated value per entry column that has an
 * aggregate function.
 */
public class TableViewAggregator {

    private static final Logger logger = LoggerFactory.getLogger(TableViewAggregator.class);

    /**
     * Columns follow the sorted column order. Date columns give a Date (COUNT always a number), all
     * others a RenrotixAmountProxy. A column whose entry type its function does not support is left
     * out.
     */
    public List<TableViewValueProxy> aggregateByTableViewData(TableViewData tableViewData) {
        List<TableViewValueProxy> result = new ArrayList<>();
        for (TableViewColumnDefinition column : tableViewData.getSortedColumns()) {
            // This check comes first, so getEntry and the function are only used for entry columns
            // that have a function.
            if (!column.isEntryColumn() || column.getAggregateFunction() == null) {
                continue;
            }
            List<DatasheetEntryValue> values = collectColumn(tableViewData, column);
            ETableViewAggregateFunction function = column.getAggregateFunction();
            TableViewAggregateFunction aggregate = function.createAggregateFunction();
            Object aggregated;
            try {
                // COUNT takes the number path even on a DATE column. For example, MAX on a date
                // column yields the latest Date, while COUNT on it yields an amount.
                if (function != ETableViewAggregateFunction.COUNT && column.getEntry().getType() == EDatasheetType.DATE) {
                    aggregated = aggregate.calculateDate(values);
                } else {
                    aggregated = new RenrotixAmountProxy(aggregate.calculateNumber(values));
                }
            } catch (IllegalArgumentException e) {
                logger.warn("Cannot aggregate table view column " + column.getId() + ": " + e.getMessage());
                continue;
            }
            result.add(new TableViewValueProxy(TableViewColumnDefinitionProxy.createFromDefinition(column),
                    new DatasheetEntryProxy(column.getEntry()), aggregated));
        }
        return result;
    }

    /**
     * Takes at most one value per row: the first whose entry id matches. Null rows and rows
     * without the entry add nothing, so the list can be shorter than the row count. Its order is
     * the iteration order of the map's values.
     */
    private static List<DatasheetEntryValue> collectColumn(TableViewData tableViewData, TableViewColumnDefinition column) {
        Long entryId = column.getEntry().getId();
        List<DatasheetEntryValue> values = new ArrayList<>();
        for (List<DatasheetEntryValue> row : tableViewData.getElementIdToValues().values()) {
            if (row == null) {
                continue;
            }
            for (DatasheetEntryValue value : row) {
                if (entryId.equals(value.getEntryId())) {
                    values.add(value);
                    break;
                }
            }
        }
        return values;
    }
}
