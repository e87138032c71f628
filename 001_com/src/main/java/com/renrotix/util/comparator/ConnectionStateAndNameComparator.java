/*
 * Orders connections so that those in a non-final state come before final ones. It then sorts by
 * natural-order name, then by state, and finally by id, so two connections tie only when their ids
 * are equal.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.element.RenrotixConnection;

import java.util.Comparator;

public class ConnectionStateAndNameComparator implements Comparator<RenrotixConnection>  {
	private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

	/**
	 * The comparator keeps no per-call state, so one shared instance serves every caller.
	 */
	private final static ConnectionStateAndNameComparator instance = new ConnectionStateAndNameComparator();

	@Override
	public int compare(RenrotixConnection connectionA, RenrotixConnection connectionB) {

		boolean aIsFinal = connectionA.getState().isFinal();
		boolean bIsFinal = connectionB.getState().isFinal();

		if (!aIsFinal && bIsFinal)
			return -1;

		if (aIsFinal && !bIsFinal)
			return 1;

		int result = naturalSortComparator.compare(connectionA.getName(), connectionB.getName());
		if (result != 0)
			return result;

		result = connectionA.getState().compareTo(connectionB.getState());
		if (result != 0)
			return aIsFinal ? -result : result;

		return connectionA.getId().compareTo(connectionB.getId());
	};

	public static ConnectionStateAndNameComparator getInstance() {
		return instance;
	}	
}
