package com.renrotix.model;

import com.renrotix.model.element.RenrotixElement;

/**
 * A change of datasheet values of one element.
 */
public class DatasheetChange {

    private final RenrotixElement element;

    public DatasheetChange(RenrotixElement element) {
        this.element = element;
    }

    public RenrotixElement getElement() {
        return element;
    }
}
