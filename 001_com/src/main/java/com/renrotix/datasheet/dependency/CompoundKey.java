package com.renrotix.datasheet.dependency;

import java.util.Objects;

/**
 * An ordered pair of objects usable as a hash key, e.g. the (source, target) vertices of an edge.
 * (a, b) and (b, a) are different keys.
 */
public final class CompoundKey {

    private final Object first;

    private final Object second;

    public CompoundKey(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CompoundKey)) {
            return false;
        }
        CompoundKey that = (CompoundKey) o;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(first) + Objects.hashCode(second);
    }
}
