/*
 * Serves as a value key for one element in one layout: two tuples are equal exactly when both ids
 * match.
 */
package com.renrotix.search;

/**
 * An element layout tuple. Basically an element id combined with a layout id.
 */
public class ElementLayoutTuple {

    private long elementId;
    private long layoutId;


    public ElementLayoutTuple(long elementId, long layoutId) {
        this.elementId = elementId;
        this.layoutId = layoutId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }

        if (o == null || getClass() != o.getClass()) { return false; }

        ElementLayoutTuple that = (ElementLayoutTuple) o;

        if (elementId != that.elementId) { return false; }
        if (layoutId != that.layoutId) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        // Each long is cast to int, which keeps only its low 32 bits, and the two are combined
        // with the usual 31 multiplier. For example, element 2 and layout 5 hash to 2*31+5 = 67.
        // Ids that differ only in their high bits share a hash, but equals still compares the full
        // longs.
        int result = (int) (elementId);
        result = 31 * result + ((int) ( layoutId));
        return result;
    }

}
