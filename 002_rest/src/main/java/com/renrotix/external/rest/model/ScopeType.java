package com.renrotix.external.rest.model;

/**
 * The type of the element a datasheet belongs to. Nothing in this module reads it yet.
 */
public class ScopeType {

}
