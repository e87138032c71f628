/*
 * Parses a formula and evaluates it against the given EvaluateParams without first checking the
 * element, the shape of the formula or its references. A failure in parsing or evaluation is
 * logged with the formula and the debug names of the element and entry. The exception is then
 * rethrown unchanged, so callers still see the original exception.
 */
package com.renrotix.datasheet;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.IExpression;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormulaEvaluatorOmittingChecks implements FormulaEvaluator {

    private static Logger logger = LoggerFactory.getLogger(FormulaEvaluatorOmittingChecks.class);

    @Override
    public ScalarValueWithState evaluateValue(EvaluateParams params, FormulaParserFacade parserFacade, String formula) throws ParseException {
        try {
            return evaluateValueWithType(params, parserFacade, formula);
        } catch (Exception e) {
            RenrotixElement element = params.getElement();
            DatasheetEntry entry = params.getEntry();
            // Element or entry may be null here, so both names are guarded. Only the exception
            // message is logged, not the stack trace.
            logger.error("Could not evaluate formula '" + formula + "' at element " + (element == null ? null : element.getDebugName())
                + " and entry " + (entry == null ? null : entry.getDebugName()) + ": " + e.getMessage());
            throw e;
        }
    }

    private ScalarValueWithState evaluateValueWithType(EvaluateParams params, FormulaParserFacade parserFacade, String formula) throws ParseException {

        IExpression e = parserFacade.parse(formula);
        return e.evaluate(params);
    }
}
