/*
 * Checks which elements the copy and clone analyzers collect below a starting element. It uses a
 * StoredElements fixture and an authorization filter that allows everything. Before each test, a
 * Spring context holding the fixture's element DAO holder is installed as the Grails application,
 * and it is cleared afterwards. The tests cover a node subtree with inner and outgoing
 * connections, a top-level object with its aspect, and a clone that follows a connection button on
 * the aspect type's datasheet.
 */
package com.renrotix.model.manipulation.copy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EDirection;
import com.renrotix.model.EState;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.util.ScopeEntityUtils;

import grails.core.DefaultGrailsApplication;
import grails.util.Holders;

import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class ChildrenElementCopyAnalyzerTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own freshly stored object,
	 * aspect and types.
	 */
	private final StoredElements stored = new StoredElements();
	/**
	 * A dynamic proxy that answers true to every method returning a primitive boolean and null to
	 * all others, so each permission check passes.
	 */
	private final IAuthorizationFilter readAll = (IAuthorizationFilter) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { IAuthorizationFilter.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);

	@BeforeEach
	void setHolders() {
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("elementDAOs", ElementDAOHolder.class, () -> stored.elementDAOs);
		context.refresh();
		DefaultGrailsApplication application = new DefaultGrailsApplication();
		application.setMainContext(context);
		Holders.setGrailsApplication(application);
	}

	@AfterEach
	void clearHolders() {
		// Holders is static, so it is reset after each test to keep this context from leaking into
		// later tests.
		Holders.clear();
	}

	@Test
	void collectsTheSubtreeAndTheConnectionsAtItsNodes() {
		// Root, Child and Grandchild form one chain; Outside is a separate root outside the
		// subtree.
		RenrotixNode root = stored.node("Root", null, EState.ACTIVE);
		RenrotixNode child = stored.node("Child", root, EState.ACTIVE);
		RenrotixNode grandChild = stored.node("Grandchild", child, EState.ACTIVE);
		RenrotixNode outside = stored.node("Outside", null, EState.ACTIVE);
		RenrotixConnection inner = stored.connection(root, grandChild);
		RenrotixConnection outgoing = stored.connection(child, outside);

		// With false, the connection inside the subtree and the one leaving it to Outside are both
		// collected, along with the three subtree nodes.
		ElementsToCopy sameWorld = new ChildrenElementCopyAnalyzer().findElementsToCopy(stored.elementDAOs.get(root.getId()), false, readAll);
		assertEquals(Set.of(root.getId(), child.getId(), grandChild.getId()), ScopeEntityUtils.getIdSet(sameWorld.getNodes()));
		assertEquals(Set.of(inner.getId(), outgoing.getId()), ScopeEntityUtils.getIdSet(sameWorld.getConnections()));

		// With true, only the connection whose ends both lie in the subtree remains; the one to
		// Outside is dropped.
		ElementsToCopy otherWorld = new ChildrenElementCopyAnalyzer().findElementsToCopy(stored.elementDAOs.get(root.getId()), true, readAll);
		assertEquals(Set.of(inner.getId()), ScopeEntityUtils.getIdSet(otherWorld.getConnections()));
	}

	@Test
	void aTopLevelElementTakesAlongItsAspectWithoutNodes() {
		// This test stores no nodes, so starting from the object collects just its one aspect.
		ElementsToCopy elementsToCopy = new ChildrenElementCopyAnalyzer().findElementsToCopy(stored.elementDAOs.get(stored.object.getId()), false, readAll);
		assertEquals(Set.of(stored.aspect.getId()), ScopeEntityUtils.getIdSet(elementsToCopy.getAspects()));
	}

	@Test
	void cloneAddsTheConnectionsThatAStoredConnectionButtonShows() {
		// the nodes' datasheet is the one of their aspect type: one connection button for outgoing
		// connections of the stored connection type
		JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());
		// Gives the aspect type a datasheet with a connection button entry, then binds that
		// datasheet's first entry to the fixture's connection type in the outgoing direction.
		long aspectTypeId = stored.aspect.getRenrotixType().getId();
		jdbc.update("update renrotix_type set datasheet_id = ? where id = ?", TestModel.datasheet(EDatasheetType.CONNECTION_BUTTON),
				aspectTypeId);
		jdbc.update("insert into button_definition (entry_id, connection_type_id, direction) values (?, ?, ?)",
				TestModel.entryIds(aspectTypeId).get(0), stored.connectionType.getId(), EDirection.OUTGOING.name());
		// Only the element DAO holder is set in this environment.
		DatasheetEnvironment dsEnv = new DatasheetEnvironment(null, stored.elementDAOs, null, null, null, null, null, null, null,
				null, null, null);

		RenrotixNode root = stored.node("Root", null, EState.ACTIVE);
		RenrotixNode child = stored.node("Child", root, EState.ACTIVE);
		RenrotixNode outside = stored.node("Outside", null, EState.ACTIVE);
		RenrotixConnection inner = stored.connection(root, child);
		RenrotixConnection outgoing = stored.connection(child, outside);
		// An incoming connection from Outside to Child is stored as well. The expected set leaves
		// it out, since the button is for outgoing connections.
		stored.connection(outside, child);

		RenrotixNode storedRoot = (RenrotixNode) stored.elementDAOs.get(root.getId());
		// The stored root is passed for both of the first two parameters. The result adds the
		// outgoing Child-Outside connection to the inner one.
		ElementsToCopy clone = new ChildrenElementCloneAnalyzer().findElementsToClone(storedRoot, storedRoot, false, readAll, dsEnv);
		assertEquals(Set.of(inner.getId(), outgoing.getId()), ScopeEntityUtils.getIdSet(clone.getConnections()));
	}
}
