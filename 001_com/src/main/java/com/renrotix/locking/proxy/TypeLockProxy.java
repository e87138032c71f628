/*
 * Mutable holder for a type lock's type id, locking user and lock start time, with a getter and
 * setter for each. The user is referenced through its proxy form rather than by id.
 */
package com.renrotix.locking.proxy;

import com.renrotix.system.proxy.SystemUserProxy;

import java.util.Date;

public class TypeLockProxy {

	private Long typeId;
	private SystemUserProxy lockedBy;
	private Date lockedSince;

	public TypeLockProxy(Long typeId, SystemUserProxy lockedBy, Date lockedSince) {
		this.typeId = typeId;
		this.lockedBy = lockedBy;
		this.lockedSince = lockedSince;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public SystemUserProxy getLockedBy() {
		return lockedBy;
	}

	public void setLockedBy(SystemUserProxy lockedBy) {
		this.lockedBy = lockedBy;
	}

	public Date getLockedSince() {
		return lockedSince;
	}

	public void setLockedSince(Date lockedSince) {
		this.lockedSince = lockedSince;
	}

}
