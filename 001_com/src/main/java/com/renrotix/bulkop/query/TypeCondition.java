/*
 * Filters elements by data type id.
 */
package com.renrotix.bulkop.query;

public class TypeCondition extends Condition {

	private final Matcher matcher;
	private final int typeId;

	public TypeCondition(Matcher matcher, int typeId) {
		this.matcher = matcher;
		this.typeId = typeId;
	}

	@Override
	public void buildQuery(BulkOpQueryBuilder builder) {
		builder.appendSelectElementFrom();
		builder.append(" where ");
		builder.appendValidUntilCheck();
		// Only EQUAL gives "="; any other matcher gives "!=", e.g. (EQUAL, 7) appends
		// "re.data_type_id = 7".
		builder.append("re.data_type_id " + (this.matcher.equals(Matcher.EQUAL) ? "=" : "!=") + " " + this.typeId);
	}


}
