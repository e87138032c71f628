/*
 * Lists the lifecycle states an element can take, from IMAGINARY to ARCHIVED.
 */
package com.renrotix.external.rest.model;

public enum ElementState {

    IMAGINARY,
    IN_PLANNING,
    ACTIVE,
    ON_HOLD,
    CLOSED,
    REJECTED,
    ARCHIVED;

}
