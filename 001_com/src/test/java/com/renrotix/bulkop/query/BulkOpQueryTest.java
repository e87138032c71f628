/*
 * Builds bulk operation conditions into SQL and runs them on the PostgreSQL test database. Each
 * test creates object types, objects and entry values with TestModel and direct inserts into
 * sheet_filling. run lets a condition write its SQL and named placeholders into a
 * BulkOpQueryBuilder, appends an ordering and returns the selected element ids. The asserted lists
 * therefore follow element id order.
 */
package com.renrotix.bulkop.query;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.model.EDatasheetType;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Runs bulk operation queries on the PostgreSQL test database.
 */
class BulkOpQueryTest {

	private final JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());

	@Test
	void selectsElementsByTypeAndByValue() {
		// A type with a string entry; its first entry id is the entry the values are stored under.
		long type = TestModel.objectType("BulkOpType", EDatasheetType.STRING);
		long other = TestModel.objectType("BulkOpOther");
		long entry = TestModel.entryIds(type).get(0);
		long red = TestModel.object(type, "red");
		long blue = TestModel.object(type, "blue");
		// An object of another type, so the type condition must leave it out.
		TestModel.object(other, "other");
		// Values are stored as JSON, so a string is written with its quotes.
		fill(red, entry, "\"red\"");
		fill(blue, entry, "\"blue\"");

		assertEquals(List.of(red, blue), run(new TypeCondition(Matcher.EQUAL, (int) type)));
		assertEquals(List.of(red), run(new ValueCondition("String", String.valueOf(entry), Matcher.EQUAL, "red")));
		// CONTAINS "lu" matches only "blue", not "red".
		assertEquals(List.of(blue), run(new ValueCondition("String", String.valueOf(entry), Matcher.CONTAINS, "lu")));
	}

	@Test
	void selectsStringValuesInAnArrayOfNumbers() {
		long type = TestModel.objectType("BulkOpNumbers", EDatasheetType.STRING);
		long entry = TestModel.entryIds(type).get(0);
		long seven = TestModel.object(type, "seven");
		long eight = TestModel.object(type, "eight");
		TestModel.object(type, "nine");
		fill(seven, entry, "\"7\"");
		fill(eight, entry, "\"8\"");

		// IN with "[7, 8]" matches the string values "7" and "8"; "nine" has no value and is not
		// selected.
		assertEquals(List.of(seven, eight), run(new ValueCondition("String", String.valueOf(entry), Matcher.IN, "[7, 8]")));
	}

	/**
	 * The ordering by re.id relies on the condition's SQL naming the element table re; it makes
	 * the result order fixed.
	 */
	private List<Long> run(Condition condition) {
		BulkOpQueryBuilder builder = new BulkOpQueryBuilder();
		condition.buildQuery(builder);
		builder.append(" order by re.id");
		return new NamedParameterJdbcTemplate(TestDatabase.get()).queryForList(builder.toString(), builder.getPlaceholders(), Long.class);
	}

	/**
	 * Writes one value as current with state 0 and the current time as version.
	 */
	private void fill(long elementId, long entryId, String json) {
		jdbc.update("insert into sheet_filling (element_id, entry_id, version, evaluated_value, state, current_version)"
				+ " values (?, ?, now(), ?, 0, true)", elementId, entryId, json);
	}
}
