package com.renrotix.search.query;

import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.QueryParserBase;
import org.apache.lucene.search.TermQuery;

/**
 * Builds the terms of the search queries. The queries are passed on as their string form and
 * parsed again by the index reader, so fuzziness and boost are written into the term text in query
 * syntax: createBoostFuzzyTerm("content", "house", 2f) with fuzziness 1 gives content:house~1^2.0.
 */
public class QueryHelper {

	/** "#42" searches the element with id 42. */
	private static final Pattern ELEMENT_ID = Pattern.compile("#(\\d+)");

	private final Integer fuzziness;
	private final Locale locale;

	/**
	 * @param fuzziness maximum edit distance of a term match (0 to 2); null or 0 for exact terms
	 * @param locale language tag used to lower-case the terms, e.g. "de"
	 */
	public QueryHelper(Integer fuzziness, String locale) {
		this.fuzziness = fuzziness;
		this.locale = locale != null ? Locale.forLanguageTag(locale.replace('_', '-')) : Locale.ROOT;
	}

	/**
	 * Escapes the query syntax characters of a user value.
	 */
	public static String escapeValue(String value) {
		return QueryParserBase.escape(value);
	}

	public Term createBoostFuzzyTerm(String fieldName, String escapedValue, float boost) {
		StringBuilder text = new StringBuilder(escapedValue.toLowerCase(locale));
		if (fuzziness != null && fuzziness > 0) {
			text.append('~').append(Math.min(fuzziness, 2));
		}
		text.append('^').append(boost);
		return new Term(fieldName, text.toString());
	}

	public Term createPhraseTerm(String fieldName, String escapedValue) {
		return new Term(fieldName, escapedValue.toLowerCase(locale));
	}

	/**
	 * A query for a value with a special meaning, or null for a plain value.
	 */
	public TermQuery createSpecialValueTerm(String value) {
		if (value != null && ELEMENT_ID.matcher(value.trim()).matches()) {
			return new TermQuery(new Term("element.id", value.trim().substring(1)));
		}
		return null;
	}
}
