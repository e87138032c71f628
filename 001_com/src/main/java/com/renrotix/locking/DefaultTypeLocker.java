/*
 * Hands out per-type locks stored through a DAO. acquireLock returns the existing lock row for a
 * type, or tries to insert one for the given user and reads it back. releaseLock deletes the
 * type's row whoever holds it.
 */
package com.renrotix.locking;

import com.renrotix.dao.impl.type.TypeLockDAO;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.model.type.TypeLock;
import com.renrotix.system.SystemUser;
import com.renrotix.util.Clock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTypeLocker implements ITypeLocker {

    private static final Logger logger = LoggerFactory.getLogger(DefaultTypeLocker.class);

    private final TypeLockDAO typeLockDAO;

    public DefaultTypeLocker(TypeLockDAO typeLockDAO) {
	this.typeLockDAO = typeLockDAO;
    }

    @Override
    public TypeLock acquireLock(RenrotixType type, SystemUser user) {
	logger.debug("Try to acquire lock for type {} for user {}", type.getDebugName(), user.getDebugName());

	// An existing lock is returned as it is, so the result may belong to another user.
	TypeLock typeLock = typeLockDAO.getTypeLock(type.getId());
	if (typeLock == null) {
	    // if this method returns true nobody else could have created the
	    // lock
	    // in between
	    if (typeLockDAO.tryTypeLockInsert(type.getId(), user.getId(), Clock.getNOW())) {
		// The row is re-read so the caller gets the stored lock with its id. If the insert fails,
		// the null found above is returned instead.
		return typeLockDAO.getTypeLock(type.getId());
	    }
	}
	return typeLock;
    }

    @Override
    public void releaseLock(RenrotixType type) {
	typeLockDAO.removeTypeLock(type.getId());
    }

    //
    // Getters
    //

    public final TypeLockDAO getTypeLockDAO() {
	return typeLockDAO;
    }

}
