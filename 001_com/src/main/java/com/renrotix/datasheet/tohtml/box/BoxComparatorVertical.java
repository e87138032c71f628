/*
 * Orders boxes top to bottom by top edge, ignoring horizontal position.
 */
package com.renrotix.datasheet.tohtml.box;

import java.util.Comparator;

public class BoxComparatorVertical implements Comparator<SimpleBox> {
    public int compare(SimpleBox o1, SimpleBox o2) {
        return Integer.compare(o1.getTop(), o2.getTop());
    }
}
