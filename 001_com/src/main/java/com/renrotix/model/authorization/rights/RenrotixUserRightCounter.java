package com.renrotix.model.authorization.rights;

/**
 * The counter of a single inflated right: current or past as its target element is.
 */
public class RenrotixUserRightCounter extends RenrotixRightsCounter {

	public RenrotixUserRightCounter(InflatedRenrotixUserRight right) {
		super(right.isCurrent(), right.isPast());
	}

}
