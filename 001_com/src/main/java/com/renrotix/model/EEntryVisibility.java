/*
 * Parses entry visibility from its exact constant name.
 */
package com.renrotix.model;

public enum EEntryVisibility {
	VISIBLE, HIDDEN, ALL;
	
	/**
	 * Unlike valueOf, a null or unknown name throws IllegalArgumentException with a
	 * visibility-specific message.
	 */
	public static EEntryVisibility createFrom(String name) {
		if (VISIBLE.toString().equals(name)) {
			return VISIBLE;
		} else if (HIDDEN.toString().equals(name)) {
			return HIDDEN;
		} else if (ALL.toString().equals(name)) {
			return ALL;
		} else {
			throw new IllegalArgumentException("Invalid entry visibility string '" + name + "'");
		}
	}
}
