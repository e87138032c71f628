package com.renrotix.bulkop.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the SQL of a bulk operation query over the element table (alias re) and sheet_filling
 * (alias sf), together with the values of its named placeholders, for a NamedParameterJdbcTemplate.
 * Values never go into the SQL text itself.
 */
public class BulkOpQueryBuilder {

	private static final String ELEMENT_TABLE = "renrotix_element";

	private final StringBuilder query = new StringBuilder();
	private final Map<String, Object> placeholders = new HashMap<>();
	private long placeholderCounter = 0;

	public BulkOpQueryBuilder append(String sql) {
		query.append(sql);
		return this;
	}

	/**
	 * Selects the ids of the elements matching what follows.
	 */
	public void appendSelectElementFrom() {
		query.append("select re.id from ").append(ELEMENT_TABLE).append(" re");
	}

	/**
	 * Restricts to elements that are not terminated; ends with "and ", so a condition must follow.
	 */
	public void appendValidUntilCheck() {
		query.append("re.valid_until is null and ");
	}

	/**
	 * " and sf.evaluated_value in (...)", or "not in" when negated, one placeholder per value. No
	 * values give a condition that holds for no row (for every row when negated).
	 */
	public void appendInValueCondition(List<String> values, boolean negate) {
		if (values.isEmpty()) {
			query.append(negate ? " and 1 = 1" : " and 1 = 0");
			return;
		}
		query.append(" and sf.evaluated_value ").append(negate ? "not in (" : "in (");
		for (int i = 0; i < values.size(); i++) {
			String placeholder = getUniqueValuePlaceholder();
			placeholders.put(placeholder, values.get(i));
			query.append(i == 0 ? ":" : ", :").append(placeholder);
		}
		query.append(")");
	}

	/**
	 * A case-insensitive like on the value, led by the given boolean operator ("" or " or "); the
	 * pattern is expected in lower case.
	 */
	public void appendLikeValueCondition(String boolOperator, String value, boolean negate) {
		String placeholder = getUniqueValuePlaceholder();
		placeholders.put(placeholder, value);
		query.append(boolOperator).append("lower(sf.evaluated_value) ").append(negate ? "not like :" : "like :").append(placeholder);
	}

	/**
	 * A number not used before in this builder, for placeholder names.
	 */
	public Long getUniquePlaceholderId() {
		return ++placeholderCounter;
	}

	public String getUniqueValuePlaceholder() {
		return "value_" + getUniquePlaceholderId();
	}

	/**
	 * The placeholder values by name; conditions add to this map directly.
	 */
	public Map<String, Object> getPlaceholders() {
		return placeholders;
	}

	/**
	 * The SQL built so far.
	 */
	@Override
	public String toString() {
		return query.toString();
	}
}
