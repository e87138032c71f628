package com.renrotix.model;

import com.renrotix.dao.util.ElementDAOHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the changes of one modification (a request or a job) on top of the element DAOs.
 */
public class LocalWorldChangeList {

    private final ElementDAOHolder elementDAOHolder;
    private final List<DatasheetChange> datasheetChanges = new ArrayList<>();

    public LocalWorldChangeList(ElementDAOHolder elementDAOHolder) {
        this.elementDAOHolder = elementDAOHolder;
    }

    public ElementDAOHolder getElementDAOHolder() {
        return elementDAOHolder;
    }

    /**
     * Records that values of an element's datasheet were stored; one record per element.
     */
    public void addDatasheetChange(DatasheetChange change) {
        for (DatasheetChange known : datasheetChanges) {
            if (known.getElement().getId().equals(change.getElement().getId())) {
                return;
            }
        }
        datasheetChanges.add(change);
    }

    public List<DatasheetChange> getDatasheetChanges() {
        return datasheetChanges;
    }
}
