/*
 * Orders dates chronologically and puts null before any non-null date; two nulls compare as equal.
 */
package com.renrotix.datasheet.comparators;

import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator<Date> {
    @Override
    public int compare(Date o1, Date o2) {
        if (o1 == null) {
            return (o2 == null ? 0 : -1);
        }

        if (o2 == null) {
            return 1;
        }
        return o1.compareTo(o2);
    }
}
