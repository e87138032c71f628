/*
 * Ranks vertices for topological iteration: state changes come before all others, vertices flagged
 * for prev/next formulas come after the rest, and every other pair ties. NotificationGraph passes
 * it to JGraphT's TopologicalOrderIterator, which uses it only to choose among vertices that are
 * ready at the same time.
 */
package com.renrotix.datasheet.dependency;

import java.util.Comparator;

public class DependencyVertexPriorityComparator implements Comparator<DependencyVertex> {
    @Override
    public int compare(DependencyVertex o1, DependencyVertex o2) {
        boolean o1IsStateChange = o1.isStateChange();
        boolean o2IsStateChange = o2.isStateChange();
        if (o1IsStateChange && o2IsStateChange) {
            return 0;
        }
        if (o1IsStateChange) {
            return -1;
        }
        if (o2IsStateChange) {
            return 1;
        }
        // The state check comes first, so a state change that also carries the prev/next flag
        // still ranks first.
        boolean o1IsPrevOrNext = o1.isPrevOrNextFormula();
        boolean o2IsPrevOrNext = o2.isPrevOrNextFormula();
        if (o1IsPrevOrNext && o2IsPrevOrNext) {
            return 0;
        }
        if (o1IsPrevOrNext) {
            return 1;
        }
        if (o2IsPrevOrNext) {
            return -1;
        }
        return 0;
    }
}
