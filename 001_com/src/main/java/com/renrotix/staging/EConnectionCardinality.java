package com.renrotix.staging;

/**
 * Enumeration for types of cardinalities in a connection.
 * 
 */
public enum EConnectionCardinality {
	EXCLUSIVE_SOURCE, EXCLUSIVE_TARGET, ARBITRARY
}
