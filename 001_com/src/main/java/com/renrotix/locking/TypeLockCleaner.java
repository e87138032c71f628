/*
 * Bulk removal of type locks, either for one user or for all users. Each method passes back the
 * DAO's integer result unchanged.
 */
package com.renrotix.locking;

import com.renrotix.dao.impl.type.TypeLockDAO;
import com.renrotix.system.SystemUser;

public class TypeLockCleaner {

    private final TypeLockDAO typeLockDAO;

    public TypeLockCleaner(TypeLockDAO typeLockDAO) {
	this.typeLockDAO = typeLockDAO;
    }

    public int removeTypeLooksForUser(SystemUser currentUser) {
	return typeLockDAO.removeTypeLocksForUser(currentUser.getId());
    }

    public int removeAllTypeLocks() {
	return typeLockDAO.removeAllTypeLocks();
    }

}
