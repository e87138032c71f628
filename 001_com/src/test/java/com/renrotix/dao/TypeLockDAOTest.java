package com.renrotix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.dao.impl.type.TypeLockDAO;
import com.renrotix.db.ScopePostgresDatabase;

import java.util.Date;

import org.junit.jupiter.api.Test;

class TypeLockDAOTest {

	@Test
	void grantsATypeLockToOneUserAndRefusesItToASecond() {
		assertTrue(TestDatabase.liquibaseDatabase() instanceof ScopePostgresDatabase);
		TypeLockDAO dao = new TypeLockDAO(TestDatabase.get());
		dao.removeAllTypeLocks();

		assertTrue(dao.tryTypeLockInsert(7L, 1L, new Date()));
		assertFalse(dao.tryTypeLockInsert(7L, 2L, new Date()));
		assertEquals(1L, dao.getTypeLock(7L).getUserId());

		assertEquals(1, dao.removeTypeLocksForUser(1L));
		assertTrue(dao.tryTypeLockInsert(7L, 2L, new Date()));
	}
}
