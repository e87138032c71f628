package com.renrotix.mobile;

import com.renrotix.model.EState;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.Comparator;

/**
 * Orders navigator elements: imaginary elements come first, then elements are sorted by
 * natural name order and finally by id.
 * 
 */
public class NavigatorElementComparator implements Comparator<NavigatorElement> {
    private final static NaturalSortComparator naturalSortComparator = NaturalSortComparator
            .getInstance();

    @Override
    public int compare(NavigatorElement o1, NavigatorElement o2) {
        if (o1.getState() == EState.IMAGINARY) {
            if (o2.getState() != EState.IMAGINARY) {
                return -1;
            }
        } else {
            if (o2.getState() == EState.IMAGINARY) {
                return 1;
            }
        }
        // Reached only when both or neither element is imaginary, so state never overrides name
        // order here.
        int result = naturalSortComparator.compare(o1.getName(), o2.getName());
        if (result != 0) {
            return result;
        }
        return Long.compare(o1.getId(), o2.getId());
    }
}
