/*
 * Selects the copy and clone analyzer for each copy range; each getter call builds a new analyzer
 * instance, and only SINGLE and CHILDREN can produce a clone analyzer.
 */
package com.renrotix.model;

import com.renrotix.model.manipulation.copy.ChildrenElementCloneAnalyzer;
import com.renrotix.model.manipulation.copy.ChildrenElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.ConnectedElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.IElementCloneAnalyzer;
import com.renrotix.model.manipulation.copy.IElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.SingleElementCloneAnalyzer;
import com.renrotix.model.manipulation.copy.SingleElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.SingleUpElementCopyAnalyzer;

import java.util.EnumSet;
import java.util.Set;

public enum ECopyRange {
	SINGLE, CHILDREN, CONNECTED, SINGLE_UP;

	/**
	 * Ranges that include child elements; SINGLE and SINGLE_UP are excluded.
	 */
	public static final Set<ECopyRange> WITH_CHILDREN = EnumSet.of(CHILDREN, CONNECTED);

	public IElementCopyAnalyzer getCopyAnalyzer() {
		if (this == CONNECTED) {
			return new ConnectedElementCopyAnalyzer();
		} else if (this == CHILDREN) {
			return new ChildrenElementCopyAnalyzer();
		} else if (this == SINGLE_UP) {
			return new SingleUpElementCopyAnalyzer();
		} else {
			// Reached only by SINGLE, as every other constant has its own branch above.
			return new SingleElementCopyAnalyzer();
		}
	}

	public IElementCloneAnalyzer getCloneAnalyzer() {
		if (this == SINGLE) {
			return new SingleElementCloneAnalyzer();
		} else if (this == CHILDREN) {
			return new ChildrenElementCloneAnalyzer();
		} else {
			// CONNECTED and SINGLE_UP reach this branch, so callers must check the range before
			// asking for a clone analyzer.
			throw new IllegalArgumentException(
					"Copy range " + this + " is not allowed if COPY function contains a value source!");
		}
	}

}
