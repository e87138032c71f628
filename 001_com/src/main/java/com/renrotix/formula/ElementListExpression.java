/*
 * Item-list formula that turns the evaluated results of its list items into one list of their
 * plain values. It supplies the calculate and default-value hooks to its base class.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.list.IItemList;
import com.renrotix.model.EValueType;
import com.renrotix.util.ScalarValueWithStateUtils;

import java.util.ArrayList;
import java.util.List;

public class ElementListExpression extends AbstractItemListFormula {

    public ElementListExpression(IItemList exp) {
        super(exp);
    }


    @Override
    protected ScalarValueWithState calculate(List<ScalarValueWithState> results, final EvaluateParams params) {
        // Keeps only the values of the item results; their individual states are not carried into
        // the new result.
        return new ScalarValueWithState(ScalarValueWithStateUtils.getValues(results));
    }

    @Override
    protected ScalarValueWithState getDefaultValue(final EvaluateParams params) {
        // A fresh empty list each call, marked NOT_EVALUABLE rather than as a real value.
        return new ScalarValueWithState(new ArrayList<>(), EntryValueState.NOT_EVALUABLE);
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        // Any value type is accepted for the result.
        return EValueType.ALL;
    }

}
