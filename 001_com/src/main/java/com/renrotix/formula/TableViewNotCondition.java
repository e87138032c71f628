/*
 * Wraps the filter of a single negated condition in a NOT filter proxy, passing the same params
 * through.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.proxy.TableViewFilterProxy;
import com.renrotix.datasheet.proxy.TableViewNotFilterProxy;

import java.text.ParseException;

/**
 * {@link TableViewFilterProxyConverter} counterpart of the {@link NotFormula}
 *
 */
public class TableViewNotCondition extends NotFormula implements TableViewFilterProxyConverter {
    public TableViewNotCondition(IExpression expression) {
        super(expression);
    }

    public TableViewFilterProxy getFilter(EvaluateParams params) throws ParseException {
        // The wrapped expression must itself convert to a filter, or this cast fails.
        return new TableViewNotFilterProxy(((TableViewFilterProxyConverter) getExpression()).getFilter(params));
    }
}
