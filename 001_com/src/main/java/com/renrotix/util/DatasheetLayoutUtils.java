/*
 * Derives data from datasheet layouts: a title-to-id map of visible entries whose type requires
 * unique titles, the data type id of each layout's datasheet, and the layouts whose stored HTML
 * layout JSON carries layout-based CSS or JavaScript.
 */
package com.renrotix.util;

import com.renrotix.datasheet.proxy.BootstrapContainerProxy;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.json.RenrotixJson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatasheetLayoutUtils extends NamedEntityUtils {
    /**
     * Only types with unique titles are mapped, so titles can serve as keys; if two visible
     * entries still share a title, the later one wins.
     */
    public static Map<String, Long> getEntryTitleToEntryIdMap(DatasheetLayout layout) {
        Map<String, Long> entryNameToId = new HashMap<>();
        for (DatasheetLayoutEntry layoutEntry : layout.getVisibleLayoutEntries()) {
            DatasheetEntry entry = layoutEntry.getEntry();
            if (entry.getRenrotixType().withUniqueTitle()) {
                entryNameToId.put(entry.getTitle(), entry.getId());
            }
        }
        return entryNameToId;
    }

    /**
     * Yields one id per layout in iteration order and keeps duplicates.
     */
    public static List<Long> collectTypeIds(Collection<DatasheetLayout> layouts) {
        List<Long> ids = new ArrayList<>();
        for (DatasheetLayout layout : layouts) {
            ids.add(layout.getDatasheet().getRenrotixDataType().getId());
        }
        return ids;
    }

    public static List<DatasheetLayout> findAllWithCustomCode(Collection<DatasheetLayout> layouts) {
        List<DatasheetLayout> ids = new ArrayList<>();
        // One JSON reader is created and reused for every layout. Each non-null HTML layout is
        // parsed as a BootstrapContainerProxy, and the layout is kept if its CSS or JS string is
        // non-empty.
        RenrotixJson json = RenrotixJson.createForCurrent();
        for (DatasheetLayout layout : layouts) {
            if (layout.getHtmlLayout() != null) {
                BootstrapContainerProxy containerProxy = json.fromJson(layout.getHtmlLayout(), BootstrapContainerProxy.class);
                String css = containerProxy.getLayoutBasedCSS();
                String js = containerProxy.getLayoutBasedJS();
                if ((css != null && css.length() > 0) || (js != null && js.length() > 0)) {
                    ids.add(layout);
                }
            }
        }
        return ids;
    }
}
