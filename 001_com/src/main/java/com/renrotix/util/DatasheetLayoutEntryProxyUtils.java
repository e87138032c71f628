/*
 * Finds the first layout entry proxy whose entry matches a server id or a title, returning null
 * when none does.
 */
package com.renrotix.util;

import com.renrotix.datasheet.proxy.DatasheetLayoutEntryProxy;

import java.util.Collection;

public class DatasheetLayoutEntryProxyUtils extends ScopeEntityProxyUtils {
    /**
     * Matches against the entry's server id. equals is called on that id, so each proxy's entry
     * must carry a non-null server id.
     */
    public static DatasheetLayoutEntryProxy findByEntryId(Collection<DatasheetLayoutEntryProxy> layoutEntries, Long entryId) {
        for (DatasheetLayoutEntryProxy layoutEntry : layoutEntries) {
            if (layoutEntry.getEntry().getServerId().equals(entryId)) {
                return layoutEntry;
            }
        }
        return null;
    }

    public static DatasheetLayoutEntryProxy findByEntryTitle(Collection<DatasheetLayoutEntryProxy> layoutEntries, String title) {
        for (DatasheetLayoutEntryProxy layoutEntry : layoutEntries) {
            if (layoutEntry.getEntry().getTitle().equals(title)) {
                return layoutEntry;
            }
        }
        return null;
    }
}
