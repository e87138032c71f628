/*
 * Orders boxes in reading order: top to bottom, then left to right when top edges match.
 */
package com.renrotix.datasheet.tohtml.box;

import java.util.Comparator;

public class BoxComparatorHorizontalVertical implements Comparator<SimpleBox> {
    public int compare(SimpleBox o1, SimpleBox o2) {
        int cmp = Integer.compare(o1.getTop(), o2.getTop());
        // Only identical tops reach this step, so tops 10 and 11 are ordered by top alone.
        if (cmp == 0) {
            cmp = Integer.compare(o1.getLeft(), o2.getLeft());
        }
        return cmp;
    }
}
