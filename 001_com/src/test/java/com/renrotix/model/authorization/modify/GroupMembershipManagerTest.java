/*
 * Checks that GroupMembershipManager keeps a user's group rows and group-member flag in step with
 * the list of groups it is given. Two plain users are inserted by SQL, one acting as the member
 * and one as the group. The group list is first set to that group and then emptied. Each check
 * reloads the user from the DAO, so it sees the stored flag.
 */
package com.renrotix.model.authorization.modify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.LocalWorldChangeList;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class GroupMembershipManagerTest {

	@Test
	void addingAndRemovingAnAccountGroupUpdatesMembershipsAndTheMemberFlag() {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
		SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), elementDAOs);
		// Only the element, system and type DAO holders are supplied; the other parts of the
		// environment are null in this test.
		DatasheetEnvironment environment = new DatasheetEnvironment(null, elementDAOs, systemDAOs, typeDAOs, null, null,
				null, null, null, null, null, null);
		// nanoTime suffixes keep the usernames distinct across runs.
		Long memberId = insertUser("member" + System.nanoTime());
		Long groupId = insertUser("group" + System.nanoTime());
		GroupMembershipManager manager = new GroupMembershipManager(environment, null, null,
				new LocalWorldChangeList(elementDAOs), new Date());

		// The user is fetched fresh for each call, so the manager works on the membership state as
		// currently stored.
		manager.updateAccountGroups(systemDAOs.getUser().get(memberId), List.of(groupId));
		// The group's id is the user's only group id after the update.
		assertEquals(List.of(groupId), systemDAOs.getUserGroupMember().findAllGroupIdsByUserId(memberId));
		assertTrue(systemDAOs.getUser().get(memberId).getIsGroupMember());

		// An empty list removes every membership and clears the member flag.
		manager.updateAccountGroups(systemDAOs.getUser().get(memberId), Collections.emptyList());
		assertTrue(systemDAOs.getUserGroupMember().findAllGroupIdsByUserId(memberId).isEmpty());
		assertFalse(systemDAOs.getUser().get(memberId).getIsGroupMember());
	}

	/**
	 * Inserts a bare user with only a username and a creation date, and returns the generated id
	 * through the returning clause.
	 */
	private static Long insertUser(String username) {
		return new JdbcTemplate(TestDatabase.get()).queryForObject(
				"insert into system_user (username, date_created) values (?, now()) returning id", Long.class, username);
	}
}
