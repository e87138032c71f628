/*
 * Wraps another expression and applies a sub-key selection to its result. evaluate corrects the
 * incoming parameters, evaluates the wrapped expression with them and passes the value to the
 * inherited calculate step, together with the same corrected parameters. Type queries run the
 * wrapped expression's possible types through changeTypes, while getInnerTypes gives them to the
 * base class unchanged. Dependency, missing-reference and prev/next queries pass straight through,
 * so the selection adds no dependencies of its own.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.AbstractSelector;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

/**
 * Applies the selection of a sub key to the result of the wrapped expression.
 */
public class Selector extends AbstractSelector implements IExpression {
    /**
     * The wrapped expression; every query of this class delegates to it.
     */
    private final IExpression e;

    public Selector(final IExpression e, final String subKey) {
        super(subKey);
        this.e = e;
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams baseParams) {
        // Both the inner evaluation and calculate use the corrected parameters, so both see the
        // same context.
        final EvaluateParams params = correct(baseParams);
        final ScalarValueWithState v = e.evaluate(params);
        return calculate(params, v);
    }

    @Override
    protected List<EValueType> getInnerTypes(final EvaluateParams params) {
        return e.getPossibleTypesOf(params);
    }

    @Override
    protected DatasheetEntry getReferencedEntry(final EvaluateParams params) {
        // Only a wrapped entry reference yields an entry, looked up by its id through the finder;
        // any other expression yields null.
        if (e instanceof AbstractEntryReference) {
            return params.getFinder().findDatasheetEntryById(((AbstractEntryReference) e).getEntryId());
        }
        return null;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return changeTypes(e.getPossibleTypesOf(params));
    }

    @Override
    public List<Dependency2> getDependencies(
            final RenrotixElement currentElement,
            final DatasheetEntry currentEntry,
            final DependencyEnvironment dependencyEnvironment) {
        return e.getDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(
            final RenrotixElement currentElement,
            final DatasheetEntry currentEntry,
            final DependencyEnvironment dependencyEnvironment) {
        return e.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsNonExistingReference(
            final RenrotixElement currentElement,
            final DatasheetEntry currentEntry,
            final DependencyEnvironment dependencyEnvironment) {
        return e.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        return e.containsPrevNextFunction();
    }
}
