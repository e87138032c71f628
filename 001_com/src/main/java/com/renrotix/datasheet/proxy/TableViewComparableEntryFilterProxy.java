/*
 * Comparable filter proxy tied to one datasheet entry, held both as an optional proxy object and
 * as a numeric id, plus an optional position index.
 */
package com.renrotix.datasheet.proxy;

public class TableViewComparableEntryFilterProxy extends TableViewComparableFilterProxy {

    /**
     * hasIndex treats any negative index as absent, so -1 marks "no index".
     */
    public static final int INVALID_INDEX = -1;

    private DatasheetEntryProxy entry = null;
    private long entryId;
    private int index;

    /**
     * Leaves comparator, value type and entry null, entryId at -1 and index at INVALID_INDEX.
     */
    public TableViewComparableEntryFilterProxy() {
        super(null, null);

        this.entryId = -1L;
        this.index = INVALID_INDEX;
    }

    public TableViewComparableEntryFilterProxy(long entryId, int index, String comparator, String valueType) {
        super(comparator, valueType);

        this.entryId = entryId;
        this.index = index;
    }

    /**
     * Derives entryId from the proxy's server id, which must be non-null to unbox, then keeps the
     * proxy itself.
     */
    public TableViewComparableEntryFilterProxy(DatasheetEntryProxy entryProxy, int index, String comparator, String valueType) {
        this(entryProxy.getServerId().longValue(), index, comparator, valueType);
        this.entry = entryProxy;
    }

    /**
     * Example: index 0 gives true; INVALID_INDEX gives false.
     */
    public boolean hasIndex() {
        return this.index >= 0;
    }

    public DatasheetEntryProxy getEntry() {
        return entry;
    }

    /**
     * Leaves entryId unchanged; entry and entryId are set independently.
     */
    public void setEntry(DatasheetEntryProxy entry) {
        this.entry = entry;
    }

    public long getEntryId() {
        return entryId;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
