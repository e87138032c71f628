/*
 * Wraps search terms in double quotes. isValid accepts anything, so resolveTerm never rejects a
 * term here; ChoiceTerm and EmailTerm inherit this behaviour unchanged.
 */
package com.renrotix.bulkop.query.term;

import com.renrotix.bulkop.query.Matcher;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.json.RenrotixJson;

import groovy.json.JsonSlurper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Resolves search terms for String-elements.</p>
 * 
 */
public class StringTerm extends TermResolverTemplate {

	@Override
	public List<String> resolveAfterValidation(final String originalTerm, final Matcher matcher) {
		// Under IN, a JSON array gives one quoted term per item via String.valueOf, e.g. ["x",1]
		// gives "\"x\"" and "\"1\"". Otherwise, or if parsing yields no list, the whole text is
		// quoted once.
		if (matcher.equals(Matcher.IN) && RenrotixJson.isJsonArray(originalTerm)) {
			// quote each array item separately
			Object parsed = new JsonSlurper().parseText(originalTerm);
			if (parsed instanceof List<?>) {
				List<?> list = (List<?>) parsed;
				List<String> result = new ArrayList<>();
				for (Object term: list) {
					result.add(addQuotes(String.valueOf(term)));
				}
				return result;
			}
		}
		return new ArrayList<String>(List.of(addQuotes(originalTerm)));
	}

	private String addQuotes(String input) {
		return "\"" + input + "\"";
	}

	@Override
	public boolean isValid(final String originalTerm) {
		return true;
	}

	@Override
	protected EDatasheetType getType() {
		return EDatasheetType.STRING;
	}

}
