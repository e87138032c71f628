/*
 * Guards aggregate functions against columns of the wrong datasheet type. The number check and the
 * date check both defer to one shared check, which throws when the column's entry type differs
 * from the allowed type.
 */
package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;

import java.util.List;

public class TableViewAggregateChecks {

    public static void guaranteeNumberType(List<DatasheetEntryValue> column, String aggregateFunction) throws IllegalArgumentException {
        guaranteeType(column, EDatasheetType.NUMBER, aggregateFunction);
    }

    public static void guaranteeDateType(List<DatasheetEntryValue> column, String aggregateFunction) throws IllegalArgumentException {
        guaranteeType(column, EDatasheetType.DATE, aggregateFunction);
    }

    /**
     * throw an exception if the given column does not have entries of the allowed type
     */
    private static void guaranteeType(List<DatasheetEntryValue> column, EDatasheetType allowedType, String aggregateFunction)
            throws IllegalArgumentException {
        // Only the first value's entry is inspected, so all values are assumed to share one entry,
        // and an empty list fails here with an IndexOutOfBoundsException.
        EDatasheetType columnEntryType = column.get(0).getEntry().getType();

        if (!allowedType.equals(columnEntryType)) {
            throw new IllegalArgumentException("You can only use entries of type " + allowedType + " for " + aggregateFunction +
                    " function. Detected type was " + columnEntryType);
        }
    }
}
