/*
 * Sorts recorded scope actions by ascending creation date and falls back to id when two dates are
 * equal, so the order stays fixed.
 */
package com.renrotix.util.comparator;

import com.renrotix.system.RecordedScopeAction;

import java.util.Comparator;

/**
 * Compares recorded actions by the date created.
 */
public class RecordedActionDateComparator implements Comparator<RecordedScopeAction> {
	
	@Override
	public int compare(RecordedScopeAction actionA, RecordedScopeAction actionB) {
		
		int result = actionA.getDateCreated().compareTo(actionB.getDateCreated());
		
		if (result == 0) {
			return actionA.getId().compareTo(actionB.getId());
		}
		return result;
	}
}
