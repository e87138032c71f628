package com.renrotix.datasheet;

/**
 * Two values, STRICT and LAZY; the enum itself holds no behavior.
 */
public enum EAggregationEvaluation {
	STRICT,
	LAZY
}
