package com.renrotix.datasheet;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;

import java.text.ParseException;

/**
 * Parses and evaluates one formula. The two implementations differ only in the checks done before
 * parsing.
 */
public interface FormulaEvaluator {
    /**
     * Suppose formula is already checked for length, nulls etc.
     */
    ScalarValueWithState evaluateValue(EvaluateParams evaluateParams, FormulaParserFacade formulaParserFacade, String formula) throws ParseException;
}
