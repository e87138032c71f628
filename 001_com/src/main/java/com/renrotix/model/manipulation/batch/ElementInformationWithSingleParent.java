/*
 * Element information with one settable parent and a read-only container.
 */
package com.renrotix.model.manipulation.batch;

public interface ElementInformationWithSingleParent extends ElementInformation {
    ElementInformation getParent();
    void setParent(ElementInformation information);
    ElementInformation getContainer();
}
