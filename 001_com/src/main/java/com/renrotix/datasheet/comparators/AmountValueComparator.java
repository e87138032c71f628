/*
 * Orders amounts by their values alone, using the value type's compareTo, so no other amount field
 * affects the result.
 */
package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.RenrotixAmount;

import java.util.Comparator;

public class AmountValueComparator implements Comparator<RenrotixAmount> {
    @Override
    public int compare(RenrotixAmount o1, RenrotixAmount o2) {
        return o1.getValue().compareTo(o2.getValue());
    }
}
