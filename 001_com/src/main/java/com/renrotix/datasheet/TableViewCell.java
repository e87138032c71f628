package com.renrotix.datasheet;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * One cell of an exported table view: the display text, plus the number, date or boolean it shows,
 * taken from the entry value or given directly. Number format and date format come from the
 * column's entry.
 */
public class TableViewCell {

    private final DatasheetEntryValue originalValue;
    private final String stringValue;
    private final RenrotixAmount amount;
    private final Date date;
    private final TableViewColumnDefinition column;

    /**
     * A cell of an entry column; the value may be null if the element has none.
     */
    public TableViewCell(DatasheetEntryValue originalValue, String stringValue, TableViewColumnDefinition column) {
        this(originalValue, stringValue, null, null, column);
    }

    /**
     * A text cell, e.g. a header, name, state or layout.
     */
    public TableViewCell(String stringValue, TableViewColumnDefinition column) {
        this(null, stringValue, null, null, column);
    }

    public TableViewCell(RenrotixAmount amount, TableViewColumnDefinition column) {
        this(null, String.valueOf(amount), amount, null, column);
    }

    public TableViewCell(Date date, TableViewColumnDefinition column) {
        this(null, String.valueOf(date), null, date, column);
    }

    private TableViewCell(DatasheetEntryValue originalValue, String stringValue, RenrotixAmount amount, Date date,
            TableViewColumnDefinition column) {
        this.originalValue = originalValue;
        this.stringValue = stringValue;
        this.amount = amount;
        this.date = date;
        this.column = column;
    }

    public DatasheetEntryValue getOriginalValue() {
        return originalValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public String getTitle() {
        return column.getTitle();
    }

    /**
     * The type of the column's entry, null for name, state and layout columns.
     */
    public EDatasheetType getType() {
        DatasheetEntry entry = column.getEntry();
        return entry == null ? null : entry.getType();
    }

    /**
     * Name, state and layout columns, which show element data instead of an entry.
     */
    public boolean isArtificialColumn() {
        return !column.isEntryColumn();
    }

    public boolean isAggregation() {
        return false;
    }

    public RenrotixAmount getRenrotixAmount() {
        if (amount != null) {
            return amount;
        }
        Object evaluated = getEvaluatedValue();
        return evaluated instanceof RenrotixAmount ? (RenrotixAmount) evaluated : null;
    }

    public Date getDate() {
        if (date != null) {
            return date;
        }
        Object evaluated = getEvaluatedValue();
        return evaluated instanceof Date ? (Date) evaluated : null;
    }

    public boolean getBoolean() {
        return Boolean.TRUE.equals(getEvaluatedValue());
    }

    public boolean isNumeric() {
        return getRenrotixAmount() != null;
    }

    public boolean isDate() {
        return getDate() != null;
    }

    public boolean isCondition() {
        return getEvaluatedValue() instanceof Boolean;
    }

    public boolean isString() {
        return !isNumeric() && !isDate() && !isCondition();
    }

    /**
     * No constructor takes a suffix, so a cell has none.
     */
    public String getValueSuffix() {
        return "";
    }

    /**
     * The date format of the column's entry; null or empty means the default format.
     */
    public String getDateFormat() {
        DatasheetEntry entry = column.getEntry();
        return entry == null ? null : entry.getDateFormat();
    }

    public int getIntegerPlaces() {
        return DatasheetUtil.getIntegerPlaces(getFormatOptions());
    }

    public int getMaxDecimalPlaces() {
        return DatasheetUtil.getMaxDecimalPlaces(getFormatOptions());
    }

    private Map<String, Object> getFormatOptions() {
        DatasheetEntry entry = column.getEntry();
        return entry == null ? Collections.emptyMap() : entry.getFormatOptions();
    }

    private Object getEvaluatedValue() {
        return originalValue == null ? null : originalValue.getEvaluatedValue();
    }
}
