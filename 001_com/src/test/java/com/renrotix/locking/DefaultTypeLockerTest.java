/*
 * Checks against the test database that a type lock goes to the first user who asks and, after
 * release, to the next one. DAO holders, a test type and two test users are loaded through
 * TestModel before the locker is built on a TypeLockDAO.
 */
package com.renrotix.locking;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.dao.impl.type.TypeLockDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.system.SystemUser;

import org.junit.jupiter.api.Test;

class DefaultTypeLockerTest {

	@Test
	void grantsTheLockToTheFirstUserOnly() {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		SystemUserDAO users = new SystemUserDAO(TestDatabase.get(), new ElementDAOHolder(TestDatabase.get(), typeDAOs));
		RenrotixType type = typeDAOs.get(TestModel.objectType("Locked type"));
		SystemUser first = users.get(TestModel.user("first.locker", "First"));
		SystemUser second = users.get(TestModel.user("second.locker", "Second"));
		DefaultTypeLocker locker = new DefaultTypeLocker(new TypeLockDAO(TestDatabase.get()));

		assertEquals(first.getId(), locker.acquireLock(type, first).getUserId());
		// A second request while the lock is held returns the existing lock, still owned by the
		// first user, rather than handing it over.
		assertEquals(first.getId(), locker.acquireLock(type, second).getUserId());

		// releaseLock takes only the type, not a user, so the lock is freed and the second user's
		// next request succeeds.
		locker.releaseLock(type);
		assertEquals(second.getId(), locker.acquireLock(type, second).getUserId());
	}
}
