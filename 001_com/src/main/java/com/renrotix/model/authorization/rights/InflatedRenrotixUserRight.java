/*
 * Pairs a user right with its loaded user and connection objects plus a final-target flag. The
 * flag alone decides whether the right is past (true) or current (false), and complyWithCounter
 * requires both states to match the counter's.
 */
package com.renrotix.model.authorization.rights;

import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.system.SystemUser;

public class InflatedRenrotixUserRight extends RenrotixUserRight {
	private final SystemUser user;
	private final RenrotixConnection connection;
	private final boolean isFinalTargetElement;

	public InflatedRenrotixUserRight(RenrotixUserRight userRight, SystemUser user, RenrotixConnection connection, long targetElementId, boolean isFinalTargetElement) {
		// Only the id is taken from userRight; the user and connection ids come from the passed
		// objects.
		super(userRight.getId(), user.getId(), connection.getId(), targetElementId);
		this.user = user;
		this.connection = connection;
		this.isFinalTargetElement = isFinalTargetElement;
	}

	public boolean isCurrent() {
		return !this.isFinalTargetElement;
	}

	public boolean isPast() {
		return this.isFinalTargetElement;
	}

	public boolean complyWithCounter(RenrotixRightsCounter counter) {
		return isCurrent() == counter.isCurrent() && isPast() == counter.isPast();
	}

	public RenrotixUserRightCounter getCounter() {
		return new RenrotixUserRightCounter(this);
	}

	public final RenrotixConnection getConnection() {
		return connection;
	}

	public final SystemUser getUser() {
		return user;
	}
	
}
