/*
 * Folds the item values that AbstractItemListFormula hands to calculate into one boolean. Both the
 * possible types and the allowed types are the boolean types, so the typing checks in the base
 * accept only those.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.list.IItemList;
import com.renrotix.model.EValueType;

import java.util.List;

/**
 * AND(a;b;...): true when every valid item is true. In STRICT mode any item that is not VALID gives the fallback value instead.
 */
public class AndExpression extends AbstractItemListFormula {

    public AndExpression(final IItemList list, final EAggregationEvaluation aggregationEvaluation) {
        super(list, aggregationEvaluation);
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return getAllowedTypes();
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return EValueType.BOOL_TYPES;
    }

    /**
     * Any value that is not exactly Boolean.TRUE, including false, null or a non-Boolean, makes
     * the result false at once. An empty list gives true, so [true, null] gives false while []
     * gives true.
     */
    @Override
    protected ScalarValueWithState calculate(final List<ScalarValueWithState> values, final EvaluateParams params) {
        for (final ScalarValueWithState value : values) {
            if (!Boolean.TRUE.equals(value.getValue())) {
                return new ScalarValueWithState(false);
            }
        }
        return new ScalarValueWithState(true);
    }
}
