/*
 * Stores a config row whose value is two blanks and checks that the reader returns the default of
 * 10 for the per-user task limit. The row is deleted by id in finally, so the shared test database
 * is left as before.
 */
package com.renrotix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.impl.system.ConfigDAO;
import com.renrotix.model.Config;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class ScopeConfigReaderTest {

	@Test
	void readsASettingOfOnlyBlanksAsItsDefault() {
		ConfigDAO dao = new ConfigDAO(TestDatabase.get());
		Config blank = new Config("userTasks.maxPerUser", "  ");
		dao.persist(blank);
		try {
			// The reader takes a supplier of the DAO, here a lambda returning the DAO that holds
			// the blank row.
			assertEquals(10, new ScopeConfigReader(() -> dao).getUserTaskListMaxPerUser());
		} finally {
			new JdbcTemplate(TestDatabase.get()).update("delete from " + ConfigDAO.TABLE + " where id = ?", blank.getId());
		}
	}
}
