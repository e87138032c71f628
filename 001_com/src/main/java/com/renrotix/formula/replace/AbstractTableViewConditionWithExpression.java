/*
 * Wraps one expression in a table-view condition: the comparator goes to the parent, evaluation
 * returns the expression's value, and dependency, missing-reference and prev/next queries are
 * forwarded to the expression. When the expression is null, the query methods answer as if it had
 * no content, with empty lists or false.
 */
package com.renrotix.formula.replace;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.AbstractTableViewCondition;
import com.renrotix.formula.EComparator;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class represents an {@link AbstractTableViewCondition} which includes an expression inside
 * 
 */
public abstract class AbstractTableViewConditionWithExpression extends AbstractTableViewCondition {
    /**
     * May be null; every method except evaluate checks for that before use.
     */
    private IExpression expression;

    /**
     * The expression is stored as passed, null included.
     */
    protected AbstractTableViewConditionWithExpression(EComparator comparator, IExpression expression) {
        super(comparator);
        this.expression = expression;
    }

    public IExpression getExpression() {
        return expression;
    }

    @Override
    public ScalarValueWithState evaluate(EvaluateParams params) {
        // Returns the expression's result directly; the comparator held by the parent is not
        // applied in this method.
        return expression.evaluate(params);
    }

    @Override
    public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        if (expression != null) {
            return expression.getDependencies(currentElement, currentEntry, dependencyEnvironment);
        }
        // Without an expression a new empty list is returned, so each caller gets its own list
        // rather than a shared one.
        return new ArrayList<>();
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        if (expression != null) {
            return expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
        }
        return new ArrayList<>();
    }

    @Override
    public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        // Short-circuits to false when there is no expression, since there is then nothing that
        // could reference a missing element.
        return expression != null && expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        return expression != null && expression.containsPrevNextFunction();
    }
}
