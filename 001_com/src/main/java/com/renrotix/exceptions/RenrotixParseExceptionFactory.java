package com.renrotix.exceptions;

import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

/**
 * Builds the exception thrown when a formula cannot yield a value of the requested type. Callers
 * throw the returned exception themselves.
 */
public final class RenrotixParseExceptionFactory
{
	private RenrotixParseExceptionFactory()
	{
	}

	/**
	 * The requested type is taken from params.
	 */
	public static RuntimeException create(EvaluateParams params, List<EValueType> possibleTypes)
	{
		return create(params.getElement(), params.getEntry(), possibleTypes, params.getType().getAsList());
	}

	public static RuntimeException create(RenrotixElement element, DatasheetEntry entry, List<EValueType> possibleTypes,
			List<EValueType> allowedTypes)
	{
		String detail = "Formula of entry " + (entry == null ? null : entry.getDebugName())
				+ " on element " + (element == null ? null : element.getDebugName())
				+ " yields one of " + EValueType.collectTitles(possibleTypes)
				+ " but needs one of " + EValueType.collectTitles(allowedTypes);
		return new RenrotixUserException(UserErrorCode.FORMULA_PARSE_ERROR, detail);
	}
}
