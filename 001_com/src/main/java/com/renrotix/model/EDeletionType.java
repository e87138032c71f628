/*
 * Enumerates four deletion types, from NONE to ELEMENT, with no behavior.
 */
package com.renrotix.model;

public enum EDeletionType {
	NONE, HISTORY_VALUES, ALL_VALUES, ELEMENT;
}
