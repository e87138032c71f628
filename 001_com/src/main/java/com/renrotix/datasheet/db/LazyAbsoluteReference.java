package com.renrotix.datasheet.db;

/**
 * An element/entry pair known only by ids, as read from the database. Equal ids make equal
 * references, so it can be looked up in sets.
 */
public class LazyAbsoluteReference {

    private final long elementId;
    private final long entryId;

    public LazyAbsoluteReference(long elementId, long entryId) {
        this.elementId = elementId;
        this.entryId = entryId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LazyAbsoluteReference that = (LazyAbsoluteReference) o;
        return elementId == that.elementId && entryId == that.entryId;
    }

    @Override
    public int hashCode() {
        return 31 * Long.hashCode(elementId) + Long.hashCode(entryId);
    }

    @Override
    public String toString() {
        return "References " + elementId + "." + entryId;
    }
}
