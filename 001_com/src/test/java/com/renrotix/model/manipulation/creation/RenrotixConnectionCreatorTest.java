/*
 * Builds one connection between two stored nodes through the creator that
 * ElementCreatorTemplateFactory produces, then reads the result back in several ways. The
 * connection type first gets a string datasheet in the database, so the creator has an entry to
 * fill with the given initial value. The right updater is a dynamic proxy that records only the
 * names of the methods called on it and their order. After createAll, the test checks the stored
 * connection through the connection DAO, the sheet filling repository, the finder and a freshly
 * loaded copy.
 */
package com.renrotix.model.manipulation.creation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.eval.SimpleGlobalFinder;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.model.manipulation.batch.ElementBuilder;
import com.renrotix.model.proxy.RenrotixConnectionProxy;
import com.renrotix.model.proxy.RenrotixConnectionTypeProxy;
import com.renrotix.model.state.StateStrategy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class RenrotixConnectionCreatorTest {

	@Test
	void storesAConnectionBetweenTwoNodesWithItsInitialValuesAndHandsItToTheRightUpdater() {
		StoredElements stored = new StoredElements();
		RenrotixNode source = stored.node("Source", null, EState.ACTIVE);
		RenrotixNode target = stored.node("Target", null, EState.ACTIVE);
		// The label entry is looked up below by this connection type's id, so the type's datasheet
		// is assigned here before any DAO holder or lookup is built.
		new JdbcTemplate(TestDatabase.get()).update("update renrotix_type set datasheet_id = ? where id = ?",
				TestModel.datasheet(EDatasheetType.STRING), stored.connectionType.getId());
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), stored.elementDAOs, stored.typeDAOs);
		SimpleGlobalFinder finder = new SimpleGlobalFinder(stored.elementDAOs, datasheetDAOs, stored.typeDAOs);
		// The same repository fills both repository slots of the environment and is queried at the
		// end for the value written during creation.
		SheetFillingRepository repository = new SheetFillingRepository(new JdbcTemplate(TestDatabase.get()), datasheetDAOs, finder);
		DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, stored.elementDAOs,
				new SystemDAOHolder(TestDatabase.get(), stored.elementDAOs), stored.typeDAOs, null, finder, repository, repository, null, null, null, null);
		DatasheetEntry label = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(stored.connectionType.getId()).get(0));
		DatasheetEntryValue value = new DatasheetEntryValue();
		value.setEntry(label);
		// The value is held in the STRING type's serialized form, while the check at the end
		// compares the evaluated value with the plain text "first".
		value.setValue(EDatasheetType.STRING.serialize("first"));
		List<String> rightUpdates = new ArrayList<>();
		// The handler answers every call with null and only appends the method name, so the list
		// shows which updater methods the creator calls and in what order.
		IElementRightUpdater rightUpdater = (IElementRightUpdater) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IElementRightUpdater.class }, (proxy, method, args) -> {
					rightUpdates.add(method.getName());
					return null;
				});
		ElementBuilder builder = new ElementBuilder(null, stored.elementDAOs, null, datasheetDAOs, new StateStrategy(), null);
		RenrotixConnectionCreator creator = new ElementCreatorTemplateFactory(null, stored.elementDAOs, datasheetDAOs, null, null,
				rightUpdater, environment, stored.typeDAOs, builder).createConnectionCreator();

		// Both ends pair a node with the id of stored.object, and the type is passed by its id and
		// name; the state goes in as the numeric value of ACTIVE.
		RenrotixConnectionProxy description = RenrotixConnectionProxy.create(stored.object.getId(), source.getId(),
				stored.object.getId(), target.getId(), "R",
				new RenrotixConnectionTypeProxy(stored.connectionType.getId(), stored.connectionType.getName()), false,
				EState.ACTIVE.getValue());
		// ElementToBuild reads its parts by key: "toBuild" holds the connection description and
		// "initialValues" the datasheet values to store with it.
		creator.createAll(List.of(new ElementToBuild<>(Map.of("toBuild", description, "initialValues", List.of(value)))), new Date(),
				new LocalWorldChangeList(stored.elementDAOs));

		// Exactly one current connection is expected for the source node, so createAll stored a
		// single connection for the one description.
		List<RenrotixConnection> connections = stored.elementDAOs.getConnectionDAO().findAllCurrentByNodeId(source.getId());
		assertEquals(1, connections.size());
		assertEquals(target.getId(), connections.get(0).getTargetNode().getId());
		assertEquals(EState.ACTIVE, connections.get(0).getState());
		assertEquals("first", repository.getCurrentValueFor(connections.get(0), label).getEvaluatedValue());
		// The expected list fixes the order: user rights are updated after creation, and only then
		// is the connection reported as updated.
		assertEquals(List.of("updateUserRightsAfterCreation", "connectionUpdated"), rightUpdates);
		// the finder gives the connection by its target, and a new end set on a loaded connection stays
		assertEquals(connections.get(0).getId(), finder.findCurrentConnectionsByTargetNodeIdAndConnectionTypeId(target.getId(),
				stored.connectionType.getId()).get(0).getId());
		// A copy loaded by id through the element DAOs is changed here, not the instance from the
		// list above.
		RenrotixConnection loaded = (RenrotixConnection) stored.elementDAOs.get(connections.get(0).getId());
		loaded.setTargetNode(source);
		assertEquals(source.getId(), loaded.getTargetNode().getId());
	}
}
