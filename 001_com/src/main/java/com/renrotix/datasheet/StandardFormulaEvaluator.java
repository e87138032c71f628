/*
 * Evaluates a formula after rejecting three kinds of input: a missing element, a string that
 * Formula.isFormula does not accept, and a formula whose references FormulaParserFacade reports as
 * terminated through the params' finder. Only then is the formula parsed and the resulting
 * expression evaluated against the same params.
 */
package com.renrotix.datasheet;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.IExpression;

import java.text.ParseException;

public class StandardFormulaEvaluator implements FormulaEvaluator {

    @Override
    public ScalarValueWithState evaluateValue(
            EvaluateParams params,
            FormulaParserFacade formulaParserFacade, String formula
    ) throws ParseException {
        return evaluateValueWithType(params, formulaParserFacade, formula);
    }

    private ScalarValueWithState evaluateValueWithType(
                EvaluateParams params,
            FormulaParserFacade formulaParserFacade, String formula
    ) throws ParseException {

        // The checks run in this order, so a null element is reported before the formula is looked
        // at. Each failed check throws IllegalArgumentException, not ParseException.
        if (params.getElement() == null) {
            throw new IllegalArgumentException("Element should not be null!");
        } else if (!Formula.isFormula(formula)) {
            throw new IllegalArgumentException("Passed value " + formula + " should be a formula!");
        } else if (FormulaParserFacade.hasTerminatedReferences(formula, params.getFinder())) {
            throw new IllegalArgumentException("Formula " + formula + " refers to non-existing entries");
        }
        IExpression e = formulaParserFacade.parse(formula);
        ScalarValueWithState scalarValueWithState = e.evaluate(params);

        return scalarValueWithState;
    }

}
