/*
 * Mutable holder that pairs a RenrotixElement with one DatasheetEntry through plain getters and
 * setters. Nothing links the two fields, so callers must set both themselves.
 */
package com.renrotix.system;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

/**
 * An alert on one datasheet entry of an element.
 */
public class Alert {

    private RenrotixElement targetElement;
    /**
     * Null until setTargetEntry is called, just like targetElement.
     */
    private DatasheetEntry targetEntry;

    public RenrotixElement getTargetElement() {
        return targetElement;
    }

    public void setTargetElement(RenrotixElement targetElement) {
        this.targetElement = targetElement;
    }

    public DatasheetEntry getTargetEntry() {
        return targetEntry;
    }

    public void setTargetEntry(DatasheetEntry targetEntry) {
        this.targetEntry = targetEntry;
    }
}
