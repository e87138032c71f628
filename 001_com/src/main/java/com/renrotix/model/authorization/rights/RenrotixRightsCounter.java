package com.renrotix.model.authorization.rights;

/**
 * Whether a user holds a right on an element through a current target element, a past (final)
 * one, or both.
 */
public class RenrotixRightsCounter {

	private final boolean current;
	private final boolean past;

	public RenrotixRightsCounter(boolean current, boolean past) {
		this.current = current;
		this.past = past;
	}

	public boolean isCurrent() {
		return current;
	}

	public boolean isPast() {
		return past;
	}

}
