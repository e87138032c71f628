/*
 * Orders time zones by their ID strings in plain, case-sensitive lexicographic String order.
 */
package com.renrotix.util.comparator;

import java.util.Comparator;
import java.util.TimeZone;

public class TimeZoneComparator implements Comparator<TimeZone> {	
	@Override
	public int compare(TimeZone tzA, TimeZone tzB) {
		return tzA.getID().compareTo(tzB.getID());
		
	}
}
