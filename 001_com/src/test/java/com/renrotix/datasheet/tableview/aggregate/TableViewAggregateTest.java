/*
 * Runs the functions created by ETableViewAggregateFunction over columns of in-memory values. Each
 * enum constant creates a function object, and its calculateNumber or calculateDate method reads
 * the serialised values of the list it is given. The number test uses one column for all five
 * constants, and the date test covers MIN and MAX.
 */
package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixObject;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TableViewAggregateTest {

	private final DatasheetEntry number = entry(1, EDatasheetType.NUMBER);
	private final DatasheetEntry date = entry(2, EDatasheetType.DATE);

	/**
	 * Builds one NUMBER value per amount, each on its own element whose id equals the amount.
	 */
	private List<DatasheetEntryValue> numbers(int... amounts) {
		List<DatasheetEntryValue> column = new ArrayList<>();
		for (int amount : amounts) {
			RenrotixObject element = element(amount, "e" + amount);
			column.add(value(element, number, EDatasheetType.NUMBER.serialize(new RenrotixAmount(amount)), 0));
		}
		return column;
	}

	@Test
	void aggregatesANumberColumn() {
		// For 2, 4 and 9 the expected results are a count of 3, a sum of 15, a minimum of 2, a
		// maximum of 9, and an average of 15 / 3 = 5.
		List<DatasheetEntryValue> column = numbers(2, 4, 9);
		assertEquals(new RenrotixAmount(3), ETableViewAggregateFunction.COUNT.createAggregateFunction().calculateNumber(column));
		assertEquals(new RenrotixAmount(15), ETableViewAggregateFunction.SUM.createAggregateFunction().calculateNumber(column));
		assertEquals(new RenrotixAmount(2), ETableViewAggregateFunction.MIN.createAggregateFunction().calculateNumber(column));
		assertEquals(new RenrotixAmount(9), ETableViewAggregateFunction.MAX.createAggregateFunction().calculateNumber(column));
		assertEquals(new RenrotixAmount(5), ETableViewAggregateFunction.AVERAGE.createAggregateFunction().calculateNumber(column));
	}

	@Test
	void findsTheEarliestAndLatestDate() {
		// Date values are stored as epoch milliseconds. The later date comes first in the list, so
		// MIN and MAX must compare values rather than take list order.
		List<DatasheetEntryValue> column = List.of(value(element(1, "a"), date, "2000", 0), value(element(2, "b"), date, "1000", 0));
		assertEquals(new Date(1000), ETableViewAggregateFunction.MIN.createAggregateFunction().calculateDate(column));
		assertEquals(new Date(2000), ETableViewAggregateFunction.MAX.createAggregateFunction().calculateDate(column));
	}
}
