package com.renrotix.datasheet.comparators;

import com.renrotix.model.RenrotixAttachment;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.Comparator;

/**
 * Natural sort comparator for attachments
 */
public class AttachmentComparator implements Comparator<RenrotixAttachment> {

    /**
     * Shared natural sort comparator; this class keeps no mutable state, so one instance serves
     * all callers.
     */
    private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    /**
     * Singleton instance
     */
    private static final AttachmentComparator instance;

    static {
        instance = new AttachmentComparator();
    }

    /**
     * Returns singleton instance
     *
     * @return attachment comparator instance
     */
    public static AttachmentComparator getInstance() {
        return instance;
    }


    @Override
    public int compare(RenrotixAttachment o1, RenrotixAttachment o2) {
        // First: Natural sort!
        int diff = naturalSortComparator.compare(o1.getOriginalFileName(), o2.getOriginalFileName());

        // Secondly: Natural sort could possibly compare "equal", because of the working of naturalSortComparator
        if (diff == 0) {
            // Equal names fall back to the attachment id, so attachments with distinct ids never
            // compare as 0 and sort order stays deterministic.
            return o1.getId().compareTo(o2.getId());
        } else {
            return diff;
        }
    }
}
