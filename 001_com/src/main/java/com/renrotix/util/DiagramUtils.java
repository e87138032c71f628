/*
 * Maps each diagram to the id of its datasheet type, keeping input order and duplicates, so the
 * list holds one id per diagram.
 */
package com.renrotix.util;

import com.renrotix.model.diagram.IDiagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DiagramUtils extends ScopeEntityUtils {

    public static List<Long> getDatasheetTypeIds(Collection<IDiagram> diagrams) {
        List<Long> ids = new ArrayList<>();
        for(IDiagram diagram : diagrams)
            ids.add(diagram.getDatasheetType().getId());
        return ids;
    }

}
