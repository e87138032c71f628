/*
 * Checks how ScopeTableViewDataTransformer cuts a table view down to selected elements and
 * entries. Each test builds a TableViewData from column definitions, read rights and serialized
 * entry values made with the shared test-data helpers. The first test checks which columns remain,
 * that rows are ordered by the sort column and what each row holds. The second checks that a
 * column with no row value loses its header.
 */
package com.renrotix.api;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.proxy.RenrotixAmountProxy;
import com.renrotix.datasheet.tableview.ETableViewColumnType;
import com.renrotix.datasheet.tableview.TableViewData;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixObject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ScopeTableViewDataTransformerTest {

	@Test
	void keepsTheSelectedElementsAndEntriesSortedByTheSortColumn() {
		DatasheetEntry number = entry(1, EDatasheetType.NUMBER);
		DatasheetEntry text = entry(2, EDatasheetType.STRING);
		// Column order is name, text, number; the sort column below is index 2, the number column.
		List<TableViewColumnDefinition> columns = List.of(column(ETableViewColumnType.NAME, null),
				column(ETableViewColumnType.ENTRY, text), column(ETableViewColumnType.ENTRY, number));
		TableViewDefinition definition = new TableViewDefinition();
		definition.setId(5L);
		definition.setSortColumn(columns.get(2));

		Map<RenrotixElement, ERight> rights = new LinkedHashMap<>();
		Map<Long, List<DatasheetEntryValue>> values = new LinkedHashMap<>();
		// Elements are inserted as 7, 2, 4, out of order, so the result's order can only come from
		// sorting; each element's id equals its amount.
		for (int amount : new int[] {7, 2, 4}) {
			RenrotixObject element = element(amount, "e" + amount);
			rights.put(element, ERight.READ);
			values.put(element.getId(), new ArrayList<>(List.of(
					value(element, number, EDatasheetType.NUMBER.serialize(new RenrotixAmount(amount)), 0),
					value(element, text, EDatasheetType.STRING.serialize("t" + amount), 0))));
		}
		// Every element has READ right, so only the selection sets passed to the transformer
		// decide what remains.
		TableViewData data = new TableViewData(definition, columns, rights, values, null);

		// Only element 7 and 4, only the number entry: the name column and the number column remain.
		ScopeTableViewData result = ScopeTableViewDataTransformer.toScopeTableViewData(data, Set.of(7L, 4L), Set.of(1L), null, true);

		assertEquals(5L, result.getTableViewId());
		// Entry 2 is not selected, so the text column goes; the name column has no entry and maps
		// to null.
		assertEquals(Arrays.asList(null, 1L), result.getColumns().stream()
				.map(column -> column.getEntry() == null ? null : column.getEntry().getId()).toList());
		// Element 2 is not selected, and sorting by the number column puts 4 before 7.
		assertEquals(List.of(4L, 7L), result.getRows().stream().map(ScopeTableViewRow::getElementId).toList());
		// Index 1 is element 7 after sorting; its values are the name then the number.
		List<?> row = result.getRows().get(1).getValues();
		assertEquals(2, row.size());
		assertEquals("e7", row.get(0));
		// The number comes back as a RenrotixAmountProxy whose value is the string "7".
		assertEquals("7", ((RenrotixAmountProxy) row.get(1)).getValue());
	}

	@Test
	void leavesOutTheHeaderOfAColumnThatGetsNoRowValue() {
		DatasheetEntry number = entry(1, EDatasheetType.NUMBER);
		List<TableViewColumnDefinition> columns = List.of(column(ETableViewColumnType.NAME, null),
				column(ETableViewColumnType.LASTCHANGED, null), column(ETableViewColumnType.ENTRY, number));
		TableViewDefinition definition = new TableViewDefinition();
		definition.setSortColumn(columns.get(0));
		RenrotixObject element = element(7, "e7");
		TableViewData data = new TableViewData(definition, columns, new LinkedHashMap<>(Map.of(element, ERight.READ)),
				new LinkedHashMap<>(Map.of(7L, List.of(value(element, number, EDatasheetType.NUMBER.serialize(new RenrotixAmount(7)), 0)))),
				null);

		ScopeTableViewData result = ScopeTableViewDataTransformer.toScopeTableViewData(data, Set.of(7L), Set.of(1L), null, true);

		// Only the name column and the number column remain; the LASTCHANGED column is gone.
		assertEquals(Arrays.asList(null, 1L), result.getColumns().stream()
				.map(column -> column.getEntry() == null ? null : column.getEntry().getId()).toList());
		// Header and row stay aligned: two columns, two values.
		assertEquals(2, result.getRows().get(0).getValues().size());
	}

	private static TableViewColumnDefinition column(ETableViewColumnType type, DatasheetEntry entry) {
		TableViewColumnDefinition column = new TableViewColumnDefinition();
		column.setColumnType(type);
		column.setEntry(entry);
		return column;
	}
}
