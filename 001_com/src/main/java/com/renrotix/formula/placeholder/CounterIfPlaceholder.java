/*
 * Resolves a COUNTERIF(name|condition) placeholder. The condition is evaluated as a boolean, and
 * only when it is true is the next value drawn from a named counter in the shared buffer. The name
 * is evaluated as a string formula when parsable; otherwise the trimmed text is used. A formula
 * that is only the placeholder becomes the serialized counter value; otherwise the placeholder is
 * replaced inline by the number.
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

public class CounterIfPlaceholder extends FormulaPlaceholder
{

	/**
	 * Matches a whole formula that is only '=COUNTERIF(...)' with optional whitespace, which
	 * selects the standalone return path.
	 */
	private static final Pattern STANDALONE = Pattern.compile("\\s*=\\s*COUNTERIF\\s*\\(([^)]*)\\)\\s*");

	public CounterIfPlaceholder()
	{
		// Group 2 is the name before the pipe and group 3 the condition up to the first closing
		// parenthesis, so neither part may contain ')' and the name may not contain '|'.
		super(Pattern.compile("(COUNTERIF\\s*\\(([^|]*)\\|([^)]*)\\))+?"), "COUNTERIF");
	}

	@Override
	public String replace(FormulaCounterBuffer formulaCounterBuffer, SystemUserDAO userDAO, String formula,
			RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository,
			EvaluateParams params, Matcher matcher) throws ParseException
	{
		FormulaParserFacade facade = new FormulaParserFacade();
		String conditionEntryRef = matcher.group(3).trim();
		String conditionFormula = "=" + conditionEntryRef;
		Boolean doReplaceCounter = false;
		// The flag stays false when the condition cannot be parsed, so both an unparsable
		// condition and a false one return the formula unchanged without asking the buffer for a
		// value.
		if (facade.isParsable(conditionFormula))
		{
			doReplaceCounter = (Boolean) facade.parse(conditionFormula)
					.evaluate(params.clone().applyType(EValueType.BOOLEAN))
					.getValue();
		}
		if (!doReplaceCounter)
		{
			return formula;
		}

		String name = matcher.group(2).trim();
		String nameFormula = "=" + name;
		if (facade.isParsable(nameFormula))
		{

			name = facade.parse(nameFormula).evaluate(params.clone().applyType(EValueType.STRING))
					.getValue().toString();
		}
		Long counterValue = formulaCounterBuffer.getNextCounterValue(name);

		// Example: a formula of just '= COUNTERIF(inv|x)' returns the serialized counter, while
		// '=1+COUNTERIF(inv|x)' becomes '=1+7' when the buffer hands out 7.
		if (STANDALONE.matcher(formula).matches())
		{
			return params.getType().getMainEntryType().serialize(counterValue);
		} else
		{
			// Quoting the untrimmed group texts rebuilds the exact placeholder text literally, so
			// regex characters in the name or condition do not act as syntax.
			return formula.replaceFirst(
					getSymbol() + "\\s*\\(" + Pattern.quote(matcher.group(2)) + "\\|" +
							Pattern.quote(matcher.group(3)) + "\\)", String.valueOf(counterValue));
		}
	}
}
