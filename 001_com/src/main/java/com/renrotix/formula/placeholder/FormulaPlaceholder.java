/*
 * Base type for formula placeholders: each subclass pairs a regex that finds its token with a
 * symbol name and rewrites a formula for one match.
 */
package com.renrotix.formula.placeholder;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.FormulaCounterBuffer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FormulaPlaceholder
{

	/**
	 * Subclasses read the groups of this pattern's match in replace; some also reuse the symbol to
	 * rebuild the literal text they replace.
	 */
	private final Pattern pattern;
	private final String symbol;

	public FormulaPlaceholder(Pattern pattern, String symbol)
	{
		this.pattern = pattern;
		this.symbol = symbol;
	}

	public Pattern getPattern()
	{
		return pattern;
	}

	public String getSymbol()
	{
		return symbol;
	}

	/**
	 * The matcher must already hold a match, because implementations read its groups. The result
	 * is either the rewritten formula or, for a standalone placeholder, a serialized value.
	 */
	public abstract String replace(FormulaCounterBuffer formulaCounterBuffer, SystemUserDAO userDAO,
			String formula, RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository,
			EvaluateParams params, Matcher matcher) throws Exception;
}
