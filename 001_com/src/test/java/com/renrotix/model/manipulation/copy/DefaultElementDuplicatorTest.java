/*
 * Runs a full duplication of a node subtree against the test database and checks the copy. A
 * StoredElements fixture supplies the types, an object and an aspect. SQL then gives the aspect
 * type a datasheet with a text entry and a formula entry and attaches a role set to the child.
 * Values are written for the child through DatasheetUpdateProcess, one of them a formula pointing
 * at the child itself. DefaultElementDuplicator then copies Root and its children below a separate
 * Target node. The test checks the copies' new ids, names, parent, role set, values and
 * connections.
 */
package com.renrotix.model.manipulation.copy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.impl.datasheet.ButtonDefinitionDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.eval.SimpleGlobalFinder;
import com.renrotix.model.ECopyRange;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;

import grails.core.DefaultGrailsApplication;
import grails.util.Holders;

import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

class DefaultElementDuplicatorTest {

	/**
	 * The test installs a Grails application in the static Holders, so it is cleared after each
	 * test.
	 */
	@AfterEach
	void clearHolders() {
		Holders.clear();
	}

	@Test
	void duplicatesANodeWithItsChildrenAndConnectionsUnderNewIdsWithTheValuesReferringToTheCopies() {
		StoredElements stored = new StoredElements();
		ElementDAOHolder elementDAOs = stored.elementDAOs;
		// The element DAO holder is placed in Holders as the bean elementDAOs before any node is
		// stored.
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("elementDAOs", ElementDAOHolder.class, () -> elementDAOs);
		context.refresh();
		DefaultGrailsApplication application = new DefaultGrailsApplication();
		application.setMainContext(context);
		Holders.setGrailsApplication(application);
		// the nodes' datasheet is the one of their aspect type
		JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());
		// Creates an empty datasheet and two string entries on it with plain SQL, keeping the
		// generated ids.
		long datasheetId = jdbc.queryForObject("insert into datasheet default values returning id", Long.class);
		long entryId = jdbc.queryForObject("insert into datasheet_entry (datasheet_id, title, renrotix_type) values (?, 'Text', ?)"
				+ " returning id", Long.class, datasheetId, EDatasheetType.STRING.name());
		long formulaId = jdbc.queryForObject("insert into datasheet_entry (datasheet_id, title, renrotix_type) values (?, 'Formula', ?)"
				+ " returning id", Long.class, datasheetId, EDatasheetType.STRING.name());
		// Nodes get their datasheet through the aspect type, so that type is pointed at the new
		// datasheet.
		jdbc.update("update renrotix_type set datasheet_id = ? where id = ?", datasheetId, stored.aspect.getRenrotixType().getId());
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elementDAOs, stored.typeDAOs);
		SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), elementDAOs);
		// The repository fills two environment slots and is also used later to read the current
		// values of the original and the copy.
		SheetFillingRepository repository = new SheetFillingRepository(jdbc, datasheetDAOs, null);
		// The environment joins the datasheet DAOs with a name cache and a global finder over the
		// same holders, plus the button definition DAO.
		DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, elementDAOs, systemDAOs, stored.typeDAOs,
				new NameCache(elementDAOs, stored.typeDAOs, datasheetDAOs, systemDAOs), new SimpleGlobalFinder(elementDAOs, datasheetDAOs, stored.typeDAOs),
				repository, repository, null, null,
				new ButtonDefinitionDAO(TestDatabase.get(), datasheetDAOs.getDatasheetEntryDAO()), null);
		DatasheetUpdateProcess updateProcess = new DatasheetUpdateProcess(environment, null);
		// A single change list is shared by the value update and the duplication.
		LocalWorldChangeList changeList = new LocalWorldChangeList(elementDAOs);
		DatasheetEntry text = datasheetDAOs.getDatasheetEntryDAO().get(entryId);
		DatasheetEntry formula = datasheetDAOs.getDatasheetEntryDAO().get(formulaId);

		RenrotixNode root = stored.node("Root", null, EState.ACTIVE);
		RenrotixNode child = stored.node("Child", root, EState.ACTIVE);
		RenrotixNode outside = stored.node("Outside", null, EState.ACTIVE);
		// loaded again, so that its aspect type has the datasheet
		RenrotixNode target = (RenrotixNode) elementDAOs.get(stored.node("Target", null, EState.ACTIVE).getId());
		// Creates a role set on the same datasheet and assigns it to the child by SQL, so that the
		// copy can be checked for the same role set id.
		long roleSetId = jdbc.queryForObject("insert into datasheet_role_set (name, datasheet_id) values ('Roles', ?) returning id",
				Long.class, datasheetId);
		jdbc.update("update renrotix_element set role_set_id = ? where id = ?", roleSetId, child.getId());
		stored.connection(root, child);
		stored.connection(child, outside);
		RenrotixElement storedRoot = elementDAOs.get(root.getId());
		RenrotixElement storedChild = elementDAOs.get(child.getId());
		DatasheetEntryValue value = new DatasheetEntryValue();
		value.setEntry(text);
		// The text is stored in the STRING type's serialized form; the copy's evaluated value must
		// read back as the plain text.
		value.setValue(EDatasheetType.STRING.serialize("child text"));
		DatasheetEntryValue selfReference = new DatasheetEntryValue();
		selfReference.setEntry(formula);
		// The formula is built from the child's id and the text entry's id. With child 40 and
		// entry 5 it reads =!40#5, a reference to the child itself.
		selfReference.setValue("=!" + child.getId() + "#" + entryId);
		// executeMassive stores both values of the stored child in one call.
		updateProcess.executeMassive(changeList, null, Map.of(storedChild, List.of(value, selfReference)), new Date());

		// Same pass-everything filter as in the analyzer tests: true for boolean methods, null
		// otherwise.
		IAuthorizationFilter readAll = (IAuthorizationFilter) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAuthorizationFilter.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
		// A right updater that returns null for every call, so rights updates have no effect here.
		IElementRightUpdater rightUpdater = (IElementRightUpdater) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IElementRightUpdater.class }, (proxy, method, args) -> null);
		DefaultElementDuplicator duplicator = new DefaultElementDuplicator(elementDAOs, updateProcess, rightUpdater, readAll, null, changeList);
		// The CHILDREN range makes the duplicate include the subtree below the root, as the child
		// copy checked below shows.
		duplicator.setRange(ECopyRange.CHILDREN);
		duplicator.setTimestamp(new Date());
		// Target and the stored root are each passed twice. The map renames Root to Root copy, and
		// the child's current text and formula values are handed over for its copy.
		RenrotixElement copy = duplicator.singleTargetDuplicateElement(target, storedRoot, Map.of(storedRoot, "Root copy"), target,
				Map.of(storedChild, List.of(repository.getCurrentValueFor(storedChild, text), repository.getCurrentValueFor(storedChild, formula))),
				null, false, storedRoot);

		RenrotixNode rootCopy = (RenrotixNode) elementDAOs.get(copy.getId());
		assertNotEquals(root.getId(), rootCopy.getId());
		assertEquals("Root copy", rootCopy.getName());
		// The copied root hangs under Target rather than being a root like the original.
		assertEquals(target.getId(), rootCopy.getParent().getId());
		// Child is the only child, so the first current child of the root copy is its copy.
		RenrotixNode childCopy = rootCopy.getCurrentChildren().get(0);
		assertNotEquals(child.getId(), childCopy.getId());
		assertEquals("Child", childCopy.getName());
		// The copy keeps the original child's role set.
		assertEquals(roleSetId, childCopy.getRoleSet().getId());
		assertEquals("child text", repository.getCurrentValueFor(childCopy, text).getEvaluatedValue());
		// The formula copy names the child copy's id in place of the original's, so the self
		// reference follows the element it was copied with.
		assertEquals("=!" + childCopy.getId() + "#" + entryId, repository.getCurrentValueFor(childCopy, formula).getValue());
		List<RenrotixConnection> connections = elementDAOs.getConnectionDAO().findAllCurrentByNodeId(childCopy.getId());
		// The child copy has two connections: a copy of Root-Child, now starting at the root copy,
		// and a copy of Child-Outside, still ending at the original Outside, which is not part of
		// the copied subtree.
		assertEquals(2, connections.size());
		// Matching end nodes by database id tells the inner copy, which ends at the child copy,
		// apart from the outgoing one, which starts there.
		RenrotixConnection innerCopy = connections.stream().filter(c -> c.getTargetNode().hasSameDatabaseId(childCopy)).findFirst().orElseThrow();
		assertEquals(rootCopy.getId(), innerCopy.getSourceNode().getId());
		RenrotixConnection outgoingCopy = connections.stream().filter(c -> c.getSourceNode().hasSameDatabaseId(childCopy)).findFirst().orElseThrow();
		assertEquals(outside.getId(), outgoingCopy.getTargetNode().getId());
	}
}
