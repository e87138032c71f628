/*
 * Filters elements by the value stored for one entry in their current sheet filling. The term is
 * first resolved by a resolver chosen from entryType. One resolved value becomes a single
 * placeholder comparison; several become either an IN list for exact resolvers or OR-joined like
 * conditions. All fragments go into the builder passed to buildQuery, with values bound through
 * its placeholder map.
 */
package com.renrotix.bulkop.query;

import com.renrotix.bulkop.query.term.TermFactory;
import com.renrotix.bulkop.query.term.TermResolver;

import java.util.List;

public class ValueCondition extends Condition {

	private final String entryType;
	private final String entryId;
	private final Matcher matcher;
	private final String term;

	public ValueCondition(String entryType, String entryId, Matcher matcher, String term) {
		this.entryType = entryType;
		this.entryId = entryId;
		this.matcher = matcher;
		this.term = term;
	}

	@Override
	public void buildQuery(BulkOpQueryBuilder builder) {
		TermResolver resolver = TermFactory.createTermResolver(this.entryType);
		List<String> resolved = resolver.resolveTerm(this.term, this.matcher);
		int numResolved = resolved.size();

		builder.appendSelectElementFrom();
		builder.append(" inner join sheet_filling sf on re.id = sf.element_id where ");
		builder.appendValidUntilCheck();
		builder.append("sf.current_version = true");

		String entryIdPlaceholder = "entry_" + builder.getUniquePlaceholderId();
		// entryId must parse as a long, or Long.valueOf throws NumberFormatException before any
		// value filter is added.
		builder.getPlaceholders().put(entryIdPlaceholder, Long.valueOf(this.entryId));
		builder.append(" and sf.entry_id = :").append(entryIdPlaceholder);

		if (numResolved == 1) {
			// Add single value to query via placeholder
			builder.append(" and sf.evaluated_value ");

			boolean isLike = false;
			// CONTAINS always uses like, even for exact resolvers.
			if (this.matcher.equals(Matcher.CONTAINS)) {
				builder.append("like");
				isLike = true;
			} else if (resolver.isExact()) {
				// For ordered values, each comparison matcher maps to its own operator and
				// NOT_EQUAL falls through to "!="; without ordering, any matcher other than EQUAL
				// or IN, GREATER_THAN included, becomes "!=".
				if (resolver.hasGreaterThanLessThan()) {
					if (this.matcher.equals(Matcher.GREATER_THAN_EQUALS)) {
						builder.append(">=");
					} else if (this.matcher.equals(Matcher.GREATER_THAN)) {
						builder.append(">");
					} else if (this.matcher.equals(Matcher.LESS_THAN_EQUALS)) {
						builder.append("<=");
					} else if (this.matcher.equals(Matcher.LESS_THAN)) {
						builder.append("<");
					} else if (this.matcher.equals(Matcher.EQUAL) || this.matcher.equals(Matcher.IN)) {
						builder.append("=");
					} else {
						builder.append("!=");
					}
				} else {
					builder.append(this.matcher.equals(Matcher.EQUAL) || this.matcher.equals(Matcher.IN) ? "=" : "!=");
				}
			} else {
				builder.append(this.matcher.equals(Matcher.NOT_EQUAL) ? "not like" : "like");
				isLike = true;
			}

			String resolvedPlaceholder = builder.getUniqueValuePlaceholder();
			String resolvedValue = resolved.get(0);
			// Like values drop their first and last character and gain % wildcards, e.g. "[abc]"
			// becomes "%abc%", so the resolved value needs at least two characters.
			if (isLike) {
				builder.getPlaceholders().put(resolvedPlaceholder, "%" +
						resolvedValue.substring(1, resolvedValue.length() - 1) + "%");
			} else {
				builder.getPlaceholders().put(resolvedPlaceholder, resolvedValue);
			}
			builder.append(" :");
			builder.append(resolvedPlaceholder);
		} else {
			if (resolver.isExact()) {
				builder.appendInValueCondition(resolved, !(this.matcher.equals(Matcher.EQUAL) || this.matcher.equals(Matcher.IN)));
			} else { // Like query needed
				builder.append(" and (");
				for (int i = 0; i < numResolved; i++) {
					String boolOperator = i == 0 ? "" : " or ";
					// Unlike the single-value path, each value is lowercased and wrapped whole,
					// e.g. "AbC" becomes "%abc%".
					String value = "%" + resolved.get(i).toLowerCase() + "%";
					builder.appendLikeValueCondition(boolOperator, value, !(this.matcher.equals(Matcher.EQUAL) || this.matcher.equals(Matcher.IN)));
				}
				builder.append(")");
			}
		}
	}
}
