/*
 * Entry filter proxy that adds the value string to compare against, stored as given without
 * parsing.
 */
package com.renrotix.datasheet.proxy;

public class TableViewValueFilterProxy extends TableViewComparableEntryFilterProxy {

    private String value;

    /**
     * Gives entryId -1, index INVALID_INDEX and null comparator, value type and value.
     */
    public TableViewValueFilterProxy() {
        super();
    }

    public TableViewValueFilterProxy(long entryId, int index, String comparator, String valueType, String value) {
        super(entryId, index, comparator, valueType);

        this.value = value;
    }

    /**
     * Takes entryId from the proxy's server id through the parent constructor.
     */
    public TableViewValueFilterProxy(DatasheetEntryProxy entryProxy, int index, String comparator, String valueType, String value) {
        super(entryProxy, index, comparator, valueType);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
