/*
 * Checks that GlobalTableViewCache keeps serving the value it read at initialization until it is
 * told of a change, and that it still serves a table view after the view's visible states are
 * edited. The fields wire one DatasheetEnvironment over the shared test database. listOf writes
 * the view and its single column by SQL, store writes a value through DatasheetUpdateProcess and
 * returns the change list it filled, and cachedValue reads one cell back through the cache. Type
 * names carry System.nanoTime so that each test's type stays apart in the shared database.
 */
package com.renrotix.caching;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.impl.datasheet.TableViewColumnDefinitionDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.eval.SimpleGlobalFinder;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class GlobalTableViewCacheTest {

	/**
	 * All holders use the one DataSource from TestDatabase, so every test sees the same schema,
	 * including rows that earlier tests left.
	 */
	private final TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
	private final ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
	private final DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elementDAOs, typeDAOs);
	private final SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), elementDAOs);
	private final JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());
	private final SimpleGlobalFinder finder = new SimpleGlobalFinder(elementDAOs, datasheetDAOs, typeDAOs);
	private final SheetFillingRepository repository = new SheetFillingRepository(jdbc, datasheetDAOs, finder);
	private final DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, elementDAOs, systemDAOs, typeDAOs,
			new NameCache(elementDAOs, typeDAOs, datasheetDAOs, systemDAOs), finder, repository, repository, null, null, null,
			new TableViewColumnDefinitionDAO(TestDatabase.get(), datasheetDAOs.getDatasheetEntryDAO(), datasheetDAOs.getDatasheetLayoutDAO()));
	private final DatasheetUpdateProcess process = new DatasheetUpdateProcess(environment, null, null);

	@Test
	void followsAValueChangeOfACachedElement() {
		long typeId = TestModel.objectType("Listed type " + System.nanoTime(), EDatasheetType.STRING);
		RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Listed"));
		DatasheetEntry entry = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(0));
		// The view lists objects of the type, with the single STRING entry as its only column and
		// its sort column.
		long tableViewId = listOf(typeId, entry);
		// The value is stored before the cache is built, so initializeAll reads "old" from the
		// database.
		store(element, entry, "old");
		GlobalTableViewCache cache = new GlobalTableViewCache(elementDAOs, typeDAOs, datasheetDAOs);
		cache.initializeAll(List.of(tableViewId), new TableViewCacheInitializer(environment));
		assertEquals("old", cachedValue(cache, tableViewId, element, entry));

		// Storing through the update process alone does not reach the cache: the next assertion
		// expects the stale value until the change list is passed on.
		LocalWorldChangeList changeList = store(element, entry, "new");
		assertEquals("old", cachedValue(cache, tableViewId, element, entry));
		// Only the datasheet changes are handed over; the other three change kinds are null.
		cache.onTableViewContentChanges(changeList.getDatasheetChanges(), null, null, null);

		assertEquals("new", cachedValue(cache, tableViewId, element, entry));
	}

	@Test
	void servesATableViewAfterItsVisibleStatesChanged() {
		long typeId = TestModel.objectType("Moved type " + System.nanoTime(), EDatasheetType.STRING);
		RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Listed"));
		DatasheetEntry entry = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(0));
		long tableViewId = listOf(typeId, entry);
		store(element, entry, "kept");
		GlobalTableViewCache cache = new GlobalTableViewCache(elementDAOs, typeDAOs, datasheetDAOs);
		TableViewCacheInitializer initializer = new TableViewCacheInitializer(environment);
		cache.initializeAll(List.of(tableViewId), initializer);

		// visible_states is a comma-separated list of state values; listOf wrote ACTIVE alone, and
		// this adds ON_HOLD.
		jdbc.update("update table_view_definition set visible_states = ? where id = ?",
				EState.ACTIVE.getValue() + "," + EState.ON_HOLD.getValue(), tableViewId);
		// The reloaded definition is reported as a changed table view definition, and
		// checkForDefinitionChanges then rebuilds the view with the same initializer; the ACTIVE
		// element stays visible, so its cached value must still be there.
		cache.onTableViewContentChanges(null, null, List.of(datasheetDAOs.getTableViewDefinitionDAO().get(tableViewId)), null);
		cache.checkForDefinitionChanges(initializer);

		assertEquals("kept", cachedValue(cache, tableViewId, element, entry));
	}

	private long listOf(long typeId, DatasheetEntry entry) {
		// The column is inserted after the view because it needs the view's id, and sort_column_id
		// is set last because it needs the column's id.
		long tableViewId = jdbc.queryForObject("insert into table_view_definition (name, type_id, datasheet_type_id, visible_states)"
				+ " values ('List', ?, ?, ?) returning id", Long.class, typeId, typeId, String.valueOf(EState.ACTIVE.getValue()));
		long columnId = jdbc.queryForObject("insert into table_view_column_definition (table_view_id, column_type, entry_id)"
				+ " values (?, 'ENTRY', ?) returning id", Long.class, tableViewId, entry.getId());
		jdbc.update("update table_view_definition set sort_column_id = ? where id = ?", columnId, tableViewId);
		return tableViewId;
	}

	private LocalWorldChangeList store(RenrotixElement element, DatasheetEntry entry, String text) {
		DatasheetEntryValue value = new DatasheetEntryValue();
		value.setEntry(entry);
		// The text is serialized the way EDatasheetType.STRING stores it before the process writes
		// it for the element.
		value.setValue(EDatasheetType.STRING.serialize(text));
		LocalWorldChangeList changeList = new LocalWorldChangeList(elementDAOs);
		process.execute(changeList, null, Map.of(element, List.of(value)));
		// The change list is returned so that a test can pass its datasheet changes to the cache.
		return changeList;
	}

	private Object cachedValue(GlobalTableViewCache cache, long tableViewId, RenrotixElement element, DatasheetEntry entry) {
		// Only one element and one entry are requested, so the row under the element's id holds a
		// single value, read at index 0.
		return cache.getValues(tableViewId, repository, List.of(element), List.of(entry), false).get(element.getId()).get(0)
				.getEvaluatedValue();
	}
}
