/*
 * A view condition that pairs the inherited comparator with one expression. Evaluation returns the
 * expression's value, and the expression also answers the dependency, state-change,
 * missing-reference and prev/next queries. Those queries accept a null expression and then report
 * no dependencies and false.
 */
package com.renrotix.formula.replace;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.AbstractViewCondition;
import com.renrotix.formula.EComparator;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

public abstract class AbstractViewConditionWithExpression extends AbstractViewCondition {
    /**
     * May be null; the query methods below check for that.
     */
    protected final IExpression expression;

    protected AbstractViewConditionWithExpression(final EComparator comparator, final IExpression expression) {
        super(comparator);
        this.expression = expression;
    }

    /**
     * @return expression of the condition
     */
    public IExpression getExpression() {
        return expression;
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // Returns the expression's value as it is; the comparator is not applied here.
        return expression.evaluate(params);
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // Without an expression the condition depends on nothing, so an empty list is returned.
        if (expression != null) {
            return expression.getDependencies(currentElement, currentEntry, dependencyEnvironment);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        if (expression != null) {
            return expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // The short-circuit keeps a null expression from being queried; it then counts as having
        // no missing reference.
        return expression != null && expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        // A null expression counts as containing no prev/next function.
        return expression != null && expression.containsPrevNextFunction();
    }
}
