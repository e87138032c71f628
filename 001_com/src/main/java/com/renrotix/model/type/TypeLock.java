/*
 * Immutable record of which user holds a lock on which type and since when, read back only through
 * plain getters.
 */
package com.renrotix.model.type;

import java.util.Date;

/**
 * A user's edit lock on a type, read from the database.
 */
public class TypeLock {

	private final long id;
	private final long typeId;
	private final long userId;
	/**
	 * The Date is stored as given, not copied, so it can be changed through any reference the
	 * caller keeps.
	 */
	private final Date acquiredAt;

	public TypeLock(long id, long typeId, long userId, Date acquiredAt) {
		this.id = id;
		this.typeId = typeId;
		this.userId = userId;
		this.acquiredAt = acquiredAt;
	}

	public long getId() {
		return id;
	}

	public long getTypeId() {
		return typeId;
	}

	public long getUserId() {
		return userId;
	}

	public Date getAcquiredAt() {
		return acquiredAt;
	}

}
