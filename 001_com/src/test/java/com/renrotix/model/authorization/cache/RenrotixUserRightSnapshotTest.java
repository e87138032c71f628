/*
 * Checks that user rights added to a snapshot reach the database on persist and are seen by a new
 * snapshot built on the same DAOs. It also covers a removal followed by a re-add.
 */
package com.renrotix.model.authorization.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.dao.AuthorizationDAOHolder;

import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RenrotixUserRightSnapshotTest {

	@Test
	void persistedGrantsAreFoundByAFreshSnapshot() {
		AuthorizationDAOHolder authDAOs = new AuthorizationDAOHolder(TestDatabase.get());
		RenrotixUserRightSnapshot snapshot = new RenrotixUserRightSnapshot(authDAOs);
		// addRights reports 2, one for each of the two user ids in the set.
		assertEquals(2L, snapshot.addRights(7100L, 7200L, Set.of(31L, 32L)));
		snapshot.persist(new LocalWorldChangeList(null), new Date());

		// A fresh snapshot has nothing in memory, so finding users 31 and 32 proves that persist
		// wrote them.
		RenrotixUserRightSnapshot reloaded = new RenrotixUserRightSnapshot(authDAOs);
		assertEquals(Set.of(31L, 32L), reloaded.findAllGrantedUsers(7100L));
		// Removing every right under 7100 and adding back only user 32 must leave just 32 after
		// persist, so removals are written as well as additions.
		reloaded.removeRights(7100L);
		reloaded.addRights(7100L, 7200L, Set.of(32L));
		reloaded.persist(new LocalWorldChangeList(null), new Date());
		assertEquals(Set.of(32L), new RenrotixUserRightSnapshot(authDAOs).findAllGrantedUsers(7100L));
	}
}
