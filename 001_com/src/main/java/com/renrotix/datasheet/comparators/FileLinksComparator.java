package com.renrotix.datasheet.comparators;

import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.Comparator;

/**
 * Natural sort comparator for file links
 */
public class FileLinksComparator implements Comparator<FileLinkProxy> {

    /**
     * Shared natural sort comparator; this class keeps no mutable state, so one instance serves
     * all callers.
     */
    private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    /**
     * Singleton instance
     */
    private static final FileLinksComparator instance;

    static {
        instance = new FileLinksComparator();
    }

    /**
     * Returns singleton instance
     *
     * @return file link comparator instance
     */
    public static FileLinksComparator getInstance() {
        return instance;
    }


    @Override
    public int compare(FileLinkProxy o1, FileLinkProxy o2) {
        // First: Natural sort!
        int diff = naturalSortComparator.compare(o1.getFilename(), o2.getFilename());

        // Secondly: Natural sort could possibly compare "equal", because of the working of naturalSortComparator
        if (diff == 0) {
            // The attachment id breaks file name ties, so equally named files still get a fixed
            // order; Long.compare cannot overflow.
            return Long.compare(o1.getAttachmentId(), o2.getAttachmentId());
        } else {
            return diff;
        }
    }
}
