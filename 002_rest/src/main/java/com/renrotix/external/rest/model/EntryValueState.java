/*
 * Marks whether an entry value is valid, unset, or cannot be evaluated.
 */
package com.renrotix.external.rest.model;

public enum EntryValueState {

    VALID,
    NOT_SET,
    NOT_EVALUABLE

}
