/*
 * Replaces ELEMENTID with the element's id as text. A standalone '=ELEMENTID' formula returns the
 * id serialized by the target's main entry type. Otherwise the first ELEMENTID in the formula
 * becomes the id wrapped in braces.
 */
package com.renrotix.formula.placeholder;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.FormulaCounterBuffer;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElementIdPlaceholder extends FormulaPlaceholder
{

	private static final Pattern STANDALONE = Pattern.compile("\\s*=\\s*ELEMENTID\\s*");

	public ElementIdPlaceholder()
	{
		super(Pattern.compile("(ELEMENTID)"), "ELEMENTID");
	}

	@Override
	public String replace(FormulaCounterBuffer formulaCounterBuffer, SystemUserDAO userDAO, String formula,
			RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository,
			EvaluateParams params, Matcher matcher) throws ParseException
	{
		if (STANDALONE.matcher(formula).matches())
		{
			// The id is passed to the serializer as a string, so the target's main entry type
			// decides its final form.
			return params.getType().getMainEntryType().serialize(element.getId().toString());
		} else
		{
			// Example: with id 42, '=ELEMENTID&"x"' becomes '={42}&"x"'.
			return matcher.replaceFirst("{" + element.getId().toString() + "}");
		}
	}
}
