package com.renrotix.datasheet.comparators;

import java.util.Comparator;
import java.util.List;

/**
 * Orders traffic-light values, each a two-element boolean list, by a rank from 0 to 2. Null or
 * empty lists sort after all others.
 */
public class TrafficLightComparator implements Comparator<List<Boolean>> {

    @Override
    public int compare(List<Boolean> o1, List<Boolean> o2) {
        // A null or empty first list returns 1 against a non-empty second list, which places empty
        // values last.
        if (o1 == null || o1.size() == 0) {
            return (o2 == null || o2.size() == 0 ? 0 : 1);
        }

        if (o2 == null || o2.size() == 0) {
            return -1;
        }

        // Any non-empty list of a size other than two is rejected with an exception that gives
        // both sizes.
        if (o1.size() != 2 || o2.size() != 2) {
            throw new IllegalArgumentException("Both lists must contain 2 items, but contain "
                    + String.valueOf(o1.size()) + " and " + String.valueOf(o2.size()) + " items");
        }

        int ord1 = ordinalNumber(o1);
        int ord2 = ordinalNumber(o2);

        return Integer.compare(ord1, ord2);
    }

    /**
     * A true second flag gives 0. Otherwise a true first flag gives 1, and two false flags give 2.
     * For example, [true,false] ranks 1.
     */
    private static int ordinalNumber(List<Boolean> o) {
        if (o.get(1)) {
            return 0;
        }
        return o.get(0) || o.get(1) ? 1 : 2;
    }
}
