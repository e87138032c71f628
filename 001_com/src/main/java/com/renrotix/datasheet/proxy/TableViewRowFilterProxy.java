/*
 * Entry filter proxy that adds a second, right-hand entry, again held as an optional proxy object
 * and a numeric id.
 */
package com.renrotix.datasheet.proxy;

public class TableViewRowFilterProxy extends TableViewComparableEntryFilterProxy {

    private DatasheetEntryProxy rightEntry = null;
    private long rightEntryId;

    /**
     * Implicitly runs the parent's no-argument constructor, so both ids start at -1 and index at
     * INVALID_INDEX.
     */
    public TableViewRowFilterProxy() {
        this.rightEntryId = -1L;
    }

    public TableViewRowFilterProxy(long entryId, int index, String comparator, String valueType, long rightEntryId) {
        super(entryId, index, comparator, valueType);

        this.rightEntryId = rightEntryId;
    }

    /**
     * Both ids are copied from the proxies once here, so later changes to the proxies' server ids
     * are not seen.
     */
    public TableViewRowFilterProxy(DatasheetEntryProxy entryProxy, int index, String comparator, String valueType, DatasheetEntryProxy rightEntryProxy) {
        super(entryProxy, index, comparator, valueType);
        this.rightEntry = rightEntryProxy;
        this.rightEntryId = this.rightEntry.getServerId();
    }

    public DatasheetEntryProxy getRightEntry() {
        return rightEntry;
    }

    /**
     * Leaves rightEntryId unchanged, just as setEntry leaves entryId unchanged in the parent.
     */
    public void setRightEntry(DatasheetEntryProxy rightEntry) {
        this.rightEntry = rightEntry;
    }

    public long getRightEntryId() {
        return rightEntryId;
    }

    public void setRightEntryId(long rightEntryId) {
        this.rightEntryId = rightEntryId;
    }
}
