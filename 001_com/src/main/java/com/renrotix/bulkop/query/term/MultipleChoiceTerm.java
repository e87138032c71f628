/*
 * Splits a comma-separated term into separate, unquoted search terms, rejects IN, and reports
 * non-exact search.
 */
package com.renrotix.bulkop.query.term;

import com.renrotix.bulkop.query.Matcher;
import com.renrotix.model.EDatasheetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>Resolves search terms for MultipleChoice-elements.</p>
 * 
 */
public class MultipleChoiceTerm extends StringTerm {

	@Override
	public List<String> resolveAfterValidation(final String originalTerm, final Matcher matcher) {
		if (matcher.equals(Matcher.IN)) {
			throw new IllegalArgumentException("Operator IN cannot be used for MultipleChoice entries");
		} else {
			// There is no trimming, and String.split drops trailing empties: "a, b" gives "a" and
			// " b", and "a,," gives only "a".
			return new ArrayList<String>(Arrays.asList(originalTerm.split(",")));
		}
	}

	@Override
	protected EDatasheetType getType() {
		return EDatasheetType.MULTIPLE_CHOICE;
	}

	@Override
	public boolean isExact() {
		return false;
	}
}
