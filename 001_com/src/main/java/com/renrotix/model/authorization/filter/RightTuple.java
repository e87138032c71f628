/*
 * Pairs an element with a right held on it; both fields are set by the constructor and can be
 * replaced through the setters, with no checks on either value.
 */
package com.renrotix.model.authorization.filter;

import com.renrotix.model.ERight;
import com.renrotix.model.element.RenrotixElement;

public class RightTuple {

    //the permission
    private ERight right;
    //the element to which we have the right
    private RenrotixElement element;

    public RightTuple(RenrotixElement element, ERight right) {
        this.element = element;
        this.right = right;
    }

    public ERight getRight() {
        return right;
    }

    public void setRight(ERight right) {
        this.right = right;
    }

    public RenrotixElement getElement() {
        return element;
    }

    public void setElement(RenrotixElement element) {
        this.element = element;
    }
}
