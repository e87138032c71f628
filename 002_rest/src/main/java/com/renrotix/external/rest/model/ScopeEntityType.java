package com.renrotix.external.rest.model;

/**
 * What the id of a TypedScopeEntity refers to: an element or an attachment.
 */
public enum ScopeEntityType {

    ELEMENT,
    ATTACHMENT

}
