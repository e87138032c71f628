/*
 * Collects an element-and-entry reference for each datasheet value whose formula uses a prev or
 * next function.
 */
package com.renrotix.datasheet.prevnext;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.db.LazyAbsoluteReference;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.IExpression;
import com.renrotix.model.element.RenrotixElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrevNextFormulaDetector {

	public static List<LazyAbsoluteReference> findPrevNextFormulas(Map<RenrotixElement, List<DatasheetEntryValue>> valuesGroupedByElement, FormulaParserFacade formulaParserFacade) throws ParseException {
		List<LazyAbsoluteReference> prevOrNextFormulas = new ArrayList<>();
		for (Map.Entry<RenrotixElement, List<DatasheetEntryValue>> mapEntry : valuesGroupedByElement.entrySet()) {
			for (DatasheetEntryValue value : mapEntry.getValue()) {
				// A cheap text check comes first, and only formulas that pass it are fully parsed.
				// The parsed expression then decides, so a text match that the parser does not
				// treat as a prev/next function is dropped.
				if (FormulaParserFacade.containsPrevOrNextStatement(value.getFormula())) {
					// A ParseException is not caught here, so one unparsable formula aborts the
					// whole scan.
					IExpression expression = formulaParserFacade.parse(value.getFormula());
					if (expression.containsPrevNextFunction()) {
						prevOrNextFormulas.add(new LazyAbsoluteReference(mapEntry.getKey().getId(), value.getEntry().getId()));
					}
				}
			}
		}
		return prevOrNextFormulas;
	}
}
