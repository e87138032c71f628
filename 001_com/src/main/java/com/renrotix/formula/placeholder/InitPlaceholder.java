/*
 * Replaces INIT(reference) with the current value of another datasheet entry. The argument is
 * parsed as an entry reference, and the referenced entry's value type is looked up and checked
 * against an allowed set. The reference is then evaluated with params cloned and retyped to that
 * type. Element link values become locator formula text; other values are serialized whole for a
 * standalone formula or inserted as text in braces.
 */
package com.renrotix.formula.placeholder;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.reference.entry.AbstractEntryReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.FormulaCounterBuffer;
import com.renrotix.model.proxy.Locator;
import com.renrotix.util.LocatorUtils;

import java.text.ParseException;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InitPlaceholder extends FormulaPlaceholder
{

	/**
	 * Only these value types can be copied; any other type makes replace throw a ParseException at
	 * offset 0.
	 */
	private static final Set<EValueType> ALLOWED_REFERENCED_ENTRY = EnumSet
			.of(EValueType.DATE, EValueType.NUMBER, EValueType.STRING, EValueType.CHOICE, EValueType.ELEMENT_LINKS);

	public InitPlaceholder()
	{
		super(Pattern.compile("(INIT\\s*\\(([^)]*)\\))+?"), "INIT");
	}

	@Override
	public String replace(FormulaCounterBuffer formulaCounterBuffer, SystemUserDAO userDAO, String formula,
			RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository,
			EvaluateParams params, Matcher matcher) throws Exception
	{
		String entryReference = matcher.group(2).trim();
		EvaluateParams paramsForReference = params.clone();
		// The cast requires the argument to parse to an entry reference; any other expression
		// fails here with a ClassCastException.
		AbstractEntryReference parsedReference = (AbstractEntryReference) new FormulaParserFacade()
				.parse("=" + entryReference);
		EValueType valueType = params.getFinder().findDatasheetEntryById(parsedReference.getEntryId())
				.getValueType();
		// Only the clone is retyped, so the caller's params keep the target type that standalone
		// serialization uses below.
		paramsForReference.setType(valueType);
		// The check runs before evaluation, so nothing is evaluated for a disallowed type.
		if (!ALLOWED_REFERENCED_ENTRY.contains(valueType))
		{
			throw new ParseException(
					"Cannot use INIT expression on types other than string, date, number, choice or element links",
					0);
		}
		ScalarValueWithState value = parsedReference.evaluate(paramsForReference);

		// The element links branch skips the standalone test, so even a formula that is only
		// INIT(...) gets locator text in place of the placeholder.
		if (EValueType.ELEMENT_LINKS == valueType)
		{
			List<Locator> locators = (List<Locator>) value.getValue();
			// LocatorUtils turns the locator list into formula text, and that text replaces the
			// first match without braces.
			return matcher.replaceFirst(LocatorUtils.toFormula(locators));
		} else
		{
			// The standalone test is built from the trimmed reference with whitespace allowed
			// around it, so '= INIT( x )' returns the value serialized by the target's type.
			if (Pattern.compile("\\s*=\\s*" + getSymbol() + "\\s*\\(\\s*"
					+ Pattern.quote(entryReference) + "\\s*\\)\\s*").matcher(formula).matches())
			{
				return params.getType().getMainEntryType().serialize(value.getValue());
			} else
			{

				// The referenced type's toText renders the value, and quoteReplacement keeps any
				// '$' or backslash in it literal.
				return matcher.replaceFirst(Matcher.quoteReplacement(
						"{" + valueType.getMainEntryType().toText(value.getValue()) + "}"));
			}
		}
	}
}
