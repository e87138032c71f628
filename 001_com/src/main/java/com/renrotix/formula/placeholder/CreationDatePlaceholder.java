/*
 * Replaces CREATIONDATE with the element's creation date truncated to midnight. A formula that is
 * only the placeholder returns the date serialized as a datasheet date. Inside a larger formula,
 * the placeholder becomes the date's epoch milliseconds in braces.
 */
package com.renrotix.formula.placeholder;

import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.batch.FormulaCounterBuffer;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class CreationDatePlaceholder extends FormulaPlaceholder
{

	private static final Pattern STANDALONE = Pattern.compile("\\s*=\\s*CREATIONDATE\\s*");

	public CreationDatePlaceholder()
	{
		super(Pattern.compile("(CREATIONDATE)"), "CREATIONDATE");
	}

	@Override
	public String replace(FormulaCounterBuffer formulaCounterBuffer, SystemUserDAO userDAO, String formula,
			RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository,
			EvaluateParams params, Matcher matcher) throws ParseException
	{
		// Joda's toDateMidnight drops the time of day in the DateTime's zone, so elements created
		// on the same local day get equal values.
		Date creationDate = new DateTime(element.getDateCreated()).toDateMidnight().toDate();

		if (STANDALONE.matcher(formula).matches())
		{
			return EDatasheetType.DATE.serialize(creationDate);
		} else
		{
			// Example: 'CREATIONDATE+1' becomes '{N}+1', where N is the midnight timestamp in
			// milliseconds; digits and braces need no replacement quoting.
			return matcher.replaceFirst("{" + creationDate.getTime() + "}");
		}
	}
}
