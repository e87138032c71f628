/*
 * Builds a state filter proxy from a comparator and a fixed state value, with no expression to
 * evaluate.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.proxy.TableViewFilterProxy;
import com.renrotix.datasheet.proxy.TableViewStateFilterProxy;
import com.renrotix.model.EState;

/**
 * {@link TableViewFilterProxyConverter} for state conditions
 *
 */
public class TableViewStateCondition extends AbstractTableViewCondition {

    private EState state;

    public TableViewStateCondition(EComparator comparator, EState state) {
        super(comparator);
        this.state = state;
    }

    @Override
    public TableViewFilterProxy getFilter(EvaluateParams params) {
        // Params are ignored; a null state would fail at toString.
        return new TableViewStateFilterProxy(this.getComparator().toString(), state.toString());
    }

    @Override
    public boolean containsPrevNextFunction() {
        // Constant, since this condition holds no expression of its own.
        return false;
    }
}
