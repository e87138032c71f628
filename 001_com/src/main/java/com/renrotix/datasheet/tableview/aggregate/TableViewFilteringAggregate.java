package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.EDatasheetType;
import com.renrotix.util.DatasheetEntryValueUtils;

import java.util.Date;
import java.util.List;

/**
 * Adds shared functionality for calculations that filter invalid values like empty strings.
 *
 */
public abstract class TableViewFilteringAggregate implements TableViewAggregateFunction {

    public RenrotixAmount calculateNumber(List<DatasheetEntryValue> column) {
        List<DatasheetEntryValue> filteredColumn = DatasheetEntryValueUtils.findAllValid(column);
        if (filteredColumn.size() == 0) {
            // Depends on the NUMBER default being a RenrotixAmount.
            return (RenrotixAmount) EDatasheetType.NUMBER.getDefaultValue();
        }
        return calculateFilteredNumber(filteredColumn);
    }

    public Date calculateDate(List<DatasheetEntryValue> column) {
        List<DatasheetEntryValue> filteredColumn = DatasheetEntryValueUtils.findAllValid(column);
        if (filteredColumn.size() == 0) {
            // Depends on the DATE default being a Date.
            return (Date) EDatasheetType.DATE.getDefaultValue();
        }
        return calculateFilteredDate(filteredColumn);
    }

    /**
     * Implement the actual calculation on the filtered column
     *
     * @param filteredColumn the column to be aggregated with invalid values filtered
     * @return the aggregate value
     */
    protected abstract RenrotixAmount calculateFilteredNumber(List<DatasheetEntryValue> filteredColumn);

    /**
     * Implement the actual calculation on the filtered column
     *
     * @param filteredColumn the column to be aggregated with invalid values filtered
     * @return the aggregate value
     */
    protected abstract Date calculateFilteredDate(List<DatasheetEntryValue> filteredColumn);

}
