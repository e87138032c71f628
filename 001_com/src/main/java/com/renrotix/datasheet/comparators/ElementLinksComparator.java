package com.renrotix.datasheet.comparators;

import com.renrotix.model.proxy.ElementLinkProxy;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.Comparator;

/**
 * Natural sort comparator for element links
 */
public class ElementLinksComparator implements Comparator<ElementLinkProxy> {

    /**
     * Shared natural sort comparator; this class keeps no mutable state, so one instance serves
     * all callers.
     */
    private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    /**
     * Singleton instance
     */
    private static final ElementLinksComparator instance;

    static {
        instance = new ElementLinksComparator();
    }

    /**
     * Returns singleton instance
     *
     * @return element link comparator instance
     */
    public static ElementLinksComparator getInstance() {
        return instance;
    }


    @Override
    public int compare(ElementLinkProxy o1, ElementLinkProxy o2) {
        // First: Natural sort!
        int diff = naturalSortComparator.compare(o1.getName(), o2.getName());

        // Secondly: Natural sort could possibly compare "equal", because of the working of naturalSortComparator
        if (diff == 0) {
            // The server id breaks name ties, so links with equal names still get a fixed order;
            // Long.compare cannot overflow the way subtracting ids could.
            return Long.compare(o1.getServerId(), o2.getServerId());
        } else {
            return diff;
        }
    }
}
