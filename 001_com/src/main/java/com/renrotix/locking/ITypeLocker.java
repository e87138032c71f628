/*
 * Contract for acquiring a type's lock for a user and releasing it.
 */
package com.renrotix.locking;

import com.renrotix.model.type.RenrotixType;
import com.renrotix.model.type.TypeLock;
import com.renrotix.system.SystemUser;

public interface ITypeLocker {

	public TypeLock acquireLock(RenrotixType renrotixType, SystemUser user);

	public void releaseLock(RenrotixType renrotixType);

}
