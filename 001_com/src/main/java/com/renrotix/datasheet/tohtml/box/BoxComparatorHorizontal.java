/*
 * Orders boxes left to right by left edge; equal left edges compare as equal.
 */
package com.renrotix.datasheet.tohtml.box;

import java.util.Comparator;

public class BoxComparatorHorizontal implements Comparator<SimpleBox> {
    public int compare(SimpleBox o1, SimpleBox o2) {
        return Integer.compare(o1.getLeft(), o2.getLeft());
    }
}
