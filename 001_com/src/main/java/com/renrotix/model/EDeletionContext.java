/*
 * Enumerates four deletion contexts, with no further data or behavior.
 */
package com.renrotix.model;

public enum EDeletionContext {
	TOPLEVEL, ASPECT, NODE, CONNECTION;
}
