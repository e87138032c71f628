/*
 * Checks the user right DAO against the test database: three rights are stored, read back for one
 * connection and for a set of connections, and one is deleted. Each right is built from three ids;
 * the second is read back as the connection id and the third as the target element id.
 */
package com.renrotix.model.authorization.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.model.authorization.rights.RenrotixUserRight;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RenrotixUserRightDAOTest {

	@Test
	void rowMappersLoadThePersistedRightsOfAConnection() {
		RenrotixUserRightDAO dao = new RenrotixUserRightDAO(TestDatabase.get());
		dao.persistRights(Set.of(new RenrotixUserRight(11L, 500L, 900L), new RenrotixUserRight(12L, 500L, 900L),
				new RenrotixUserRight(11L, 501L, 901L)));

		// Two of the three rights belong to connection 500.
		List<RenrotixUserRight> rights = dao.findAllByConnectionId(500L);
		assertEquals(2, rights.size());
		assertEquals(500L, rights.get(0).getConnectionId());
		assertEquals(900L, rights.get(0).getTargetElementId());

		dao.deleteRights(Set.of(rights.get(0)));
		// After one of those two is deleted, connections 500 and 501 together hold two rights: the
		// remaining one of 500 and the single one of 501.
		assertEquals(2, dao.findAllByConnections(Set.of(500L, 501L)).size());
	}
}
