/*
 * Builds a name filter proxy from a comparator and an expression evaluated as a string.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.proxy.TableViewFilterProxy;
import com.renrotix.datasheet.proxy.TableViewNameFilterProxy;
import com.renrotix.formula.replace.AbstractTableViewConditionWithExpression;
import com.renrotix.model.EValueType;

import java.text.ParseException;
import java.util.List;

/**
 * {@link TableViewFilterProxyConverter} for name conditions
 *
 */
public class TableViewNameCondition extends AbstractTableViewConditionWithExpression {
    public TableViewNameCondition(EComparator comparator, IExpression expression) {
        super(comparator, expression);
    }

    @Override
    public TableViewFilterProxy getFilter(EvaluateParams params) throws ParseException {
        // Evaluating with the string type makes the expression yield the name text to match.
        EvaluateParams nameParams = params.applyType(EValueType.STRING);
        // The comparator travels in its toString form; the evaluated value must be non-null or
        // toString throws.
        return new TableViewNameFilterProxy(this.getComparator().toString(), this.evaluate(nameParams).getValue().toString());
    }


    @Override
    public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
        return EValueType.STRING.getAsList();
    }
}
