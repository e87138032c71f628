package com.renrotix.model.authorization.rights;

import java.util.Objects;

/**
 * The right of a user on a target element, granted by a connection. A right not yet stored has no
 * id. Rights are equal when user, connection and target element are, so stored and new rights
 * compare alike.
 */
public class RenrotixUserRight {

	private final Long id;
	private final Long userId;
	private final Long connectionId;
	private final long targetElementId;

	public RenrotixUserRight(Long id, Long userId, Long connectionId, long targetElementId) {
		this.id = id;
		this.userId = userId;
		this.connectionId = connectionId;
		this.targetElementId = targetElementId;
	}

	public RenrotixUserRight(Long userId, Long connectionId, Long targetElementId) {
		this.id = null;
		this.userId = userId;
		this.connectionId = connectionId;
		this.targetElementId = targetElementId;
	}

	public Long getId() {
		return id;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getConnectionId() {
		return connectionId;
	}

	public long getTargetElementId() {
		return targetElementId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RenrotixUserRight)) {
			return false;
		}
		RenrotixUserRight other = (RenrotixUserRight) o;
		return targetElementId == other.targetElementId && Objects.equals(userId, other.userId)
				&& Objects.equals(connectionId, other.connectionId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(userId, connectionId, targetElementId);
	}

}
