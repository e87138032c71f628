/*
 * Filters and indexes datasheet layout entries. It selects them by visibility, editability,
 * required or container flags, maps them to entries or entry ids, looks them up by entry id, and
 * finds entries marked for additional datasheets that a bootstrap container does not place. All
 * methods are static, leave their inputs unchanged and build new collections. No method accepts a
 * null collection.
 */
package com.renrotix.util;

import com.renrotix.datasheet.proxy.BootstrapContainerProxy;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatasheetLayoutEntryUtils extends ScopeEntityUtils {

    public static List<DatasheetLayoutEntry> getVisible(Collection<DatasheetLayoutEntry> layoutEntries) {
        List<DatasheetLayoutEntry> visible = new ArrayList<>(layoutEntries.size());
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (layoutEntry.isVisible()) {
                visible.add(layoutEntry);
            }
        }
        return visible;
    }

    /**
     * Both flags must hold, so an invisible but editable entry is excluded.
     */
    public static List<DatasheetLayoutEntry> getVisibleAndEditable(Collection<DatasheetLayoutEntry> layoutEntries) {
        List<DatasheetLayoutEntry> result = new ArrayList<>();
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (layoutEntry.isVisible() && layoutEntry.isEditable()) {
                result.add(layoutEntry);
            }
        }
        return result;
    }

    public static List<DatasheetLayoutEntry> getInvisible(Collection<DatasheetLayoutEntry> layoutEntries) {
        List<DatasheetLayoutEntry> invisible = new ArrayList<>();
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (!layoutEntry.isVisible()) {
                invisible.add(layoutEntry);
            }
        }
        return invisible;
    }


    public static List<DatasheetLayoutEntry> getRequired(Collection<DatasheetLayoutEntry> layoutEntries) {
        List<DatasheetLayoutEntry> required = new ArrayList<>();
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (layoutEntry.isRequired()) {
                required.add(layoutEntry);
            }
        }
        return required;
    }

    public static List<DatasheetLayoutEntry> getContainer(Collection<DatasheetLayoutEntry> layoutEntries) {
        List<DatasheetLayoutEntry> container = new ArrayList<>();
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            // Boolean.TRUE.equals counts a null container flag as false instead of failing on
            // unboxing.
            if (Boolean.TRUE.equals(layoutEntry.isContainer())) {
                container.add(layoutEntry);
            }
        }
        return container;
    }

    /**
     * Yields one entry per layout entry in iteration order and keeps duplicates.
     */
    public static List<DatasheetEntry> getEntries(Collection<DatasheetLayoutEntry> layoutEntries) {
        List<DatasheetEntry> entries = new ArrayList<>(layoutEntries.size());
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            entries.add(layoutEntry.getEntry());
        }
        return entries;
    }

    /**
     * Repeated entry ids collapse into one element of the set.
     */
    public static Set<Long> getEntryIdSet(Collection<DatasheetLayoutEntry> layoutEntries) {
        Set<Long> ids = new HashSet<>(layoutEntries.size());
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            ids.add(layoutEntry.getEntry().getId());
        }
        return ids;
    }

    public static Set<Long> getVisibleEntryIdSet(Collection<DatasheetLayoutEntry> layoutEntries) {
        Set<Long> ids = new HashSet<>();
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (layoutEntry.isVisible()) {
                ids.add(layoutEntry.getEntry().getId());
            }
        }
        return ids;
    }

    /**
     * Collects only direct children, not the children of nested containers.
     */
    public static Set<Long> getContainerChildrenEntryIdSet(DatasheetLayoutEntry layoutEntry) {
        Set<Long> ids = new HashSet<>();
        for (DatasheetLayoutEntry child : layoutEntry.getChildren()) {
            ids.add(child.getEntry().getId());
        }
        return ids;
    }

    /**
     * A later layout entry with the same entry id replaces an earlier one.
     */
    public static Map<Long, DatasheetLayoutEntry> toEntryIdMap(Collection<DatasheetLayoutEntry> layoutEntries) {
        Map<Long, DatasheetLayoutEntry> map = new HashMap<>(layoutEntries.size());
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            map.put(layoutEntry.getEntry().getId(), layoutEntry);
        }
        return map;
    }

    /**
     * The first match wins, and the method returns null when nothing matches.
     */
    public static DatasheetLayoutEntry findByEntryId(Collection<DatasheetLayoutEntry> layoutEntries, Long entryId) {
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (layoutEntry.getEntry().getId().equals(entryId)) {
                return layoutEntry;
            }
        }
        return null;
    }

    /**
     * Keeps the input order; contains is linear when entryIds is a List.
     */
    public static List<DatasheetLayoutEntry> findAllByEntryIds(Collection<DatasheetLayoutEntry> layoutEntries, Collection<Long> entryIds) {
        List<DatasheetLayoutEntry> result = new ArrayList<>();
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (entryIds.contains(layoutEntry.getEntry().getId())) {
                result.add(layoutEntry);
            }
        }
        return result;
    }


    /**
     * Returns entries flagged to show as additional datasheets whose ids the bootstrap container
     * does not already hold. A null container counts as holding nothing, so every flagged entry is
     * returned. For example, flagged entries 1 and 2 with container ids {2} yield only entry 1.
     */
    public static List<DatasheetEntry> findInvisibleEntriesWithAdditionalDatasheets(BootstrapContainerProxy bootstrapContainer, List<DatasheetLayoutEntry> layoutEntries) {
        Set<Long> visibleEntryIds = bootstrapContainer != null ? bootstrapContainer.getAllEntryIds() : new HashSet<>();
        List<DatasheetEntry> entries = new ArrayList<>();
        for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
            if (layoutEntry.showAsAdditionalDatasheets() && !visibleEntryIds.contains(layoutEntry.getEntry().getId())) {
                entries.add(layoutEntry.getEntry());
            }
        }
        return entries;
    }
}
