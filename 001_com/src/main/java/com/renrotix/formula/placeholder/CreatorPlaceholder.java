/*
 * Replaces CREATOR with the real name of the user who authored the element at its creation time.
 * The author comes from the sheet-filling repository and the name from the user DAO. A standalone
 * formula gets the name serialized as a string; otherwise the name is inserted in braces.
 */
package com.renrotix.formula.placeholder;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.FormulaCounterBuffer;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreatorPlaceholder extends FormulaPlaceholder
{

	private static final Pattern STANDALONE = Pattern.compile("\\s*=\\s*CREATOR\\s*");

	public CreatorPlaceholder()
	{
		super(Pattern.compile("(CREATOR)"), "CREATOR");
	}

	@Override
	public String replace(FormulaCounterBuffer formulaCounterBuffer, SystemUserDAO userDAO, String formula,
			RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository,
			EvaluateParams params, Matcher matcher) throws ParseException
	{
		// The author lookup is keyed on the element and its creation date, and also receives the
		// current user from params.
		String userName = userDAO.get(sheetFillingRepository
				.getAuthorFor(element, element.getDateCreated(), params.getCurrentUser())).getRealName();

		if (STANDALONE.matcher(formula).matches())
		{
			return EDatasheetType.STRING.serialize(userName);
		} else
		{
			// quoteReplacement keeps a '$' or backslash in a user name from being read as a group
			// reference by replaceFirst.
			return matcher.replaceFirst(Matcher.quoteReplacement("{" + userName + "}"));
		}
	}
}
