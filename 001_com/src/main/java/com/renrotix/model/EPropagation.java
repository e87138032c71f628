/*
 * Parses a propagation mode from its exact constant name, such as "SAME".
 */
package com.renrotix.model;

public enum EPropagation {
	NEW, SAME, ALL;
	
	public static EPropagation createFrom(String name) {
		if (NEW.toString().equals(name)) {
			return NEW;
		} else if (SAME.toString().equals(name)) {
			return SAME;
		} else if (ALL.toString().equals(name)) {
			return ALL;
		} else {
			// Null or other spellings such as "same" end here.
			throw new IllegalArgumentException("Invalid propagation string '" + name + "'");
		}
	}
}
