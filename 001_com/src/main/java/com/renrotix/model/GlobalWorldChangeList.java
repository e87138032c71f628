package com.renrotix.model;

import com.renrotix.model.authorization.RenrotixElementChange;

import java.util.ArrayList;
import java.util.List;

/**
 * The application-wide lists of datasheet and element changes (Spring bean "worldChangeList").
 */
public class GlobalWorldChangeList {

    private final List<DatasheetChange> datasheetChanges = new ArrayList<>();
    private final List<RenrotixElementChange> elementChanges = new ArrayList<>();

    /**
     * Forgets all recorded changes, e.g. after a repair has rebuilt the caches.
     */
    public synchronized void clearLists() {
        datasheetChanges.clear();
        elementChanges.clear();
    }
}
