/*
 * Checks filters against single rows, each built as a map from entry id to value. The rows are
 * tested against a number filter made by ViewFilterFactory from its proxy, the same filter turned
 * back into a proxy and wrapped in a NOT, and a date range filter from TableViewDateFilterParser.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.proxy.ViewNotFilterProxy;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.datasheet.tableview.TableViewDateFilterParser;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.Datasheet;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.type.RenrotixDataType;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.Map;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ViewFilterTest {

	/**
	 * Entries get ids 1 and 2, and every row map is keyed by these ids.
	 */
	private final DatasheetEntry number = entry(1, EDatasheetType.NUMBER);
	private final DatasheetEntry date = entry(2, EDatasheetType.DATE);
	private final RenrotixObject element = element(7, "e");

	@Test
	void buildsAValueFilterFromItsProxy() {
		Datasheet datasheet = new Datasheet();
		// The factory gets an object type whose datasheet holds both entries, and the value proxy
		// names entry 1 by its id.
		datasheet.setEntries(java.util.List.of(number, date));
		RenrotixDataType type = new com.renrotix.model.type.RenrotixObjectType();
		type.setDatasheet(datasheet);
		ViewFilterFactory factory = new ViewFilterFactory(type, null);

		IViewFilter atLeastTen = factory.createFilter(new ViewValueFilterProxy(1L, -1, "MORE_THAN_OR_EQUALS", "Number",
				EDatasheetType.NUMBER.serialize(new RenrotixAmount(10))));
		// 12 meets "at least 10" and 9 does not.
		assertTrue(atLeastTen.isValidRow(element, row(number, new RenrotixAmount(12))));
		assertFalse(atLeastTen.isValidRow(element, row(number, new RenrotixAmount(9))));
		// Round trip through the proxy and a NOT.
		IViewFilter below = factory.createFilter(new ViewNotFilterProxy(atLeastTen.createFilterProxy()));
		assertTrue(below.isValidRow(element, row(number, new RenrotixAmount(9))));
	}

	@Test
	void keepsDatesInsideTheInclusiveRange() {
		// The bounds are 1000 and 2000 ms. The value "2000" sits on the upper bound and passes,
		// while "2001" lies one past it and fails.
		IViewFilter range = new TableViewDateFilterParser(date, null).parse(new Date(1000), new Date(2000));
		assertTrue(range.isValidRow(element, Map.of(2L, value(element, date, "2000", 0))));
		assertFalse(range.isValidRow(element, Map.of(2L, value(element, date, "2001", 0))));
		// A row with no value for the date entry is refused.
		assertFalse(range.isValidRow(element, Map.of()));
	}

	/**
	 * Builds a one-entry row keyed by the entry's id, holding the amount serialized as a NUMBER
	 * value.
	 */
	private Map<Long, DatasheetEntryValue> row(DatasheetEntry entry, RenrotixAmount amount) {
		return Map.of(entry.getId(), value(element, entry, EDatasheetType.NUMBER.serialize(amount), 0));
	}
}
