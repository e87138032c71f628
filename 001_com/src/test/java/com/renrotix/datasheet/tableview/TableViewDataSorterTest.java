/*
 * Checks how TableViewDataSorter orders the elements of a TableViewData by a column. The first
 * test builds the data in memory from one NUMBER entry column, which is also the definition's sort
 * column, and three elements with the values 5, 1 and 3. It compares the sorter's default order
 * and a sort by that same column with true passed, using the element names. The second test loads
 * a definition stored in the test database and sorts by the NAME column.
 */
package com.renrotix.datasheet.tableview;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixObject;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TableViewDataSorterTest {

	@Test
	void sortsTheRowsByANumberColumn() {
		DatasheetEntry number = entry(1, EDatasheetType.NUMBER);
		TableViewColumnDefinition column = new TableViewColumnDefinition();
		column.setColumnType(ETableViewColumnType.ENTRY);
		column.setEntry(number);
		TableViewDefinition definition = new TableViewDefinition();
		definition.setSortColumn(column);

		// Insertion-ordered maps keep the rows in input order e5, e1, e3, so an ascending result
		// shows that the sorter reordered them.
		Map<RenrotixElement, ERight> rights = new LinkedHashMap<>();
		Map<Long, List<DatasheetEntryValue>> values = new LinkedHashMap<>();
		int[] amounts = {5, 1, 3};
		for (int i = 0; i < amounts.length; i++) {
			// Ids are 10, 11 and 12, and each name carries its amount, so the name order in the
			// assertions mirrors the numeric order.
			RenrotixObject element = element(10 + i, "e" + amounts[i]);
			rights.put(element, ERight.READ);
			// Each element gets one VALID value, keyed by element id, that holds its amount
			// serialised as a NUMBER.
			values.put(element.getId(), List.of(value(element, number, EDatasheetType.NUMBER.serialize(new RenrotixAmount(amounts[i])), 0)));
		}
		TableViewData data = new TableViewData(definition, List.of(column), rights, values, null);

		TableViewDataSorter sorter = new TableViewDataSorter(data);
		// getSortedElements applies the definition's sort column in ascending order (1, 3, 5).
		// Passing true to sortElementsByColumn gives the reverse order here.
		assertEquals(List.of("e1", "e3", "e5"), names(sorter.getSortedElements()));
		assertEquals(List.of("e5", "e3", "e1"), names(sorter.sortElementsByColumn(column, true)));
	}

	@Test
	void sortsByNameAStoredTableViewWithoutLabelType() {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), new ElementDAOHolder(TestDatabase.get(), typeDAOs), typeDAOs);
		// The nanosecond clock makes the type name different on each run against the same
		// database.
		long typeId = TestModel.objectType("Named type " + System.nanoTime());
		// The row is inserted with plain SQL that sets only the name, type and datasheet type, so
		// every other column of the stored view keeps its database default.
		long tableViewId = new JdbcTemplate(TestDatabase.get()).queryForObject("insert into table_view_definition (name, type_id,"
				+ " datasheet_type_id) values ('Names', ?, ?) returning id", Long.class, typeId, typeId);
		TableViewColumnDefinition name = new TableViewColumnDefinition();
		name.setColumnType(ETableViewColumnType.NAME);
		Map<RenrotixElement, ERight> rights = new LinkedHashMap<>();
		for (String element : List.of("b", "c", "a")) {
			// The first letter widens to a long id, so the ids follow the names. The insertion
			// order b, c, a means the ascending result depends on sorting.
			rights.put(element(element.charAt(0), element), ERight.READ);
		}
		// The value map is empty because a NAME column reads no entry values.
		TableViewData data = new TableViewData(datasheetDAOs.getTableViewDefinitionDAO().get(tableViewId), List.of(name), rights,
				new LinkedHashMap<>(), null);

		assertEquals(List.of("a", "b", "c"), names(new TableViewDataSorter(data).sortElementsByColumn(name, false)));
	}

	/**
	 * Reduces elements to their names so that orders compare as plain lists.
	 */
	private static List<String> names(List<RenrotixElement> elements) {
		return elements.stream().map(RenrotixElement::getName).toList();
	}
}
