/*
 * Comparison kinds that conditions translate into SQL operators or like patterns.
 */
package com.renrotix.bulkop.query;

public enum Matcher {
	EQUAL, NOT_EQUAL, CONTAINS, IN, GREATER_THAN, GREATER_THAN_EQUALS, LESS_THAN, LESS_THAN_EQUALS;
}
