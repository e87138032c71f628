/*
 * Turns boolean search terms into the lowercase strings "true" or "false". resolveTerm in
 * TermResolverTemplate calls isValid first, so only true or false in any case, or a JSON array,
 * reach resolveAfterValidation.
 */
package com.renrotix.bulkop.query.term;

import com.renrotix.bulkop.query.Matcher;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.json.RenrotixJson;

import groovy.json.JsonSlurper;

import java.util.ArrayList;
import java.util.List;

public class BooleanTerm extends TermResolverTemplate
{
	@Override
	public List<String> resolveAfterValidation(final String originalTerm, final Matcher matcher)
	{
		// Only IN splits an array, e.g. [true,false] gives "true" and "false"; an array under any
		// other matcher falls through as one term.
		if (matcher.equals(Matcher.IN) && RenrotixJson.isJsonArray(originalTerm))
		{
			// convert each array item into its string form
			Object parsed = new JsonSlurper().parseText(originalTerm);
			if (parsed instanceof List)
			{
				@SuppressWarnings("unchecked")
				List<Boolean> list = (List<Boolean>) parsed;
				List<String> result = new ArrayList<>();
				for (Boolean term : list)
				{
					result.add(term.toString());
				}
				return result;
			}
		}
		// A single term is lowercased, so "TRUE" resolves to "true".
		return new ArrayList<>(List.of(originalTerm.toLowerCase()));
	}

	@Override
	public boolean isValid(String originalTerm) {
		return originalTerm.equalsIgnoreCase("true") || originalTerm.equalsIgnoreCase("false") || RenrotixJson.isJsonArray(originalTerm);
	}

	@Override
	protected EDatasheetType getType()
	{
		return EDatasheetType.BOOLEAN;
	}

}
