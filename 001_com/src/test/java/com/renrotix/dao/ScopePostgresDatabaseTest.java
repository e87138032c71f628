/*
 * Checks that Liquibase picks ScopePostgresDatabase as its implementation for the test database
 * connection.
 */
package com.renrotix.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.db.ScopePostgresDatabase;

import org.junit.jupiter.api.Test;

class ScopePostgresDatabaseTest {

	@Test
	void liquibaseAppliesTheChangelogThroughScopePostgresDatabase() {
		assertTrue(TestDatabase.liquibaseDatabase() instanceof ScopePostgresDatabase);
	}
}
