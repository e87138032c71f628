/*
 * Resolves a COUNTER(name) placeholder by taking the next value of a named counter from the shared
 * buffer. The name is evaluated as a string formula when parsable; otherwise the trimmed text is
 * used. A formula that is only the placeholder yields the counter serialized by the target's main
 * entry type; otherwise the placeholder is replaced inline by the number.
 */
package com.renrotix.formula.placeholder;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.model.EValueType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.FormulaCounterBuffer;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CounterPlaceholder extends FormulaPlaceholder
{

	private static final Pattern STANDALONE = Pattern.compile("\\s*=\\s*COUNTER\\s*\\(([^)]*)\\)\\s*");

	public CounterPlaceholder()
	{
		// Group 2 captures the argument up to the first closing parenthesis, so the name text
		// cannot contain ')'.
		super(Pattern.compile("(COUNTER\\s*\\(([^)]*)\\))+?"), "COUNTER");
	}

	@Override
	public String replace(FormulaCounterBuffer formulaCounterBuffer, SystemUserDAO userDAO, String formula,
			RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository,
			EvaluateParams params, Matcher matcher) throws ParseException
	{
		String name = matcher.group(2).trim();
		FormulaParserFacade facade = new FormulaParserFacade();
		String constructedFormula = "=" + name;
		// Prefixing '=' lets the argument be tried as a formula, so a reference or expression can
		// supply the counter name.
		if (facade.isParsable(constructedFormula))
		{
			name = facade.parse(constructedFormula).evaluate(params.clone().applyType(EValueType.STRING))
					.getValue().toString();
		}
		Long counterValue = formulaCounterBuffer.getNextCounterValue(name);
		if (STANDALONE.matcher(formula).matches())
		{
			return params.getType().getMainEntryType().serialize(counterValue);
		} else
		{
			// Quoting the raw argument rebuilds the matched text literally, so special characters
			// in it are not read as regex syntax.
			return formula.replaceFirst(getSymbol() + "\\s*\\(" + Pattern.quote(matcher.group(2)) + "\\)",
					String.valueOf(counterValue));
		}
	}
}
