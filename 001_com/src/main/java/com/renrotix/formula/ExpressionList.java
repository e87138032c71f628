/*
 * Evaluates a fixed list of child expressions in order with the same params and collects their raw
 * values into one list value. The list's state comes from EntryValueState.getStateForList.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.EValueType;

import java.util.ArrayList;
import java.util.List;

public class ExpressionList extends AbstractListExpression {

    public ExpressionList(List<IExpression> expressions) {
        super(expressions);
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        // The possible types are just the entry's own value type, whatever the children could
        // produce.
        return params.getEntry().getValueType().getAsList();
    }


    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        final List<Object> result = new ArrayList<>();
        // Each child's state is dropped; only its value goes into the list, in child order.
        for (final IExpression expression : this.getExpressions()) {
            result.add(expression.evaluate(params).getValue());
        }
        return new ScalarValueWithState(result, EntryValueState.getStateForList());
    }
}
