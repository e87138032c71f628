package com.renrotix.datasheet.comparators;

import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.Comparator;

/**
 * Natural sort comparator for datasheet roles
 */
public class DatasheetRoleComparator implements Comparator<DatasheetRole> {

    private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    /**
     * Singleton instance
     */
    private static final DatasheetRoleComparator instance;

    static {
        instance = new DatasheetRoleComparator();
    }

    /**
     * Returns singleton instance
     *
     * @return Datasheet role comparator instance
     */
    public static DatasheetRoleComparator getInstance() {
        return instance;
    }


    /**
     * Order is index, then name, then id, e.g. idx 1 "Role 10" comes before idx 2 "Role 2", while
     * at equal idx "Role 2" comes before "Role 10".
     */
    @Override
    public int compare(DatasheetRole o1, DatasheetRole o2) {
        // First: Compare explicit indices
        int diff = Integer.compare(o1.getIdx(), o2.getIdx());

        // Secondly (if there is no difference): Compare names
        if (diff == 0) {
            diff = naturalSortComparator.compare(o1.getName(), o2.getName());

            // Thirdly (if there is still no difference): Compare ids
            if (diff == 0) {
                // Roles with distinct ids therefore never compare as equal.
                diff = o1.getId().compareTo(o2.getId());
            }
        }
        return diff;
    }


}
