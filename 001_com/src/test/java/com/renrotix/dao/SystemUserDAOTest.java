/*
 * Checks that SystemUserDAO.findByUsername returns a current account with its id and real name,
 * and returns null for an account whose validity has ended.
 */
package com.renrotix.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.system.SystemUser;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class SystemUserDAOTest {

	@Test
	void findsTheCurrentUserByName() {
		long id = TestModel.user("anna.user", "Anna User");
		long terminated = TestModel.user("old.user", "Old User");
		// Setting valid_until to now ends the old account, which the lookup by name is then
		// expected to skip.
		new JdbcTemplate(TestDatabase.get()).update("update system_user set valid_until = now() where id = ?", terminated);
		SystemUserDAO dao = new SystemUserDAO(TestDatabase.get(),
				new ElementDAOHolder(TestDatabase.get(), new TypeDAOHolder(TestDatabase.get())));

		SystemUser user = dao.findByUsername("anna.user");
		assertEquals(id, user.getId());
		assertEquals("Anna User", user.getRealName());
		assertNull(dao.findByUsername("old.user"));
	}
}
