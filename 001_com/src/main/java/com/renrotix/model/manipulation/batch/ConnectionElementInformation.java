/*
 * Connection element data: source and target node information plus a String from getRight.
 */
package com.renrotix.model.manipulation.batch;

public interface ConnectionElementInformation extends ElementInformation {
    ElementInformationWithSingleParent getSourceNode();
    ElementInformationWithSingleParent getTargetNode();

    String getRight();
}
