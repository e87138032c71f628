/*
 * NOT wraps one sub-expression and inverts its Boolean result when that result is a VALID Boolean.
 * The dependency, state-change, missing-reference and PREV/NEXT queries go straight to the wrapped
 * expression, because NOT adds no references of its own.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

/**
 * NOT(x): negates a boolean or condition. A value that is not VALID gives the fallback value.
 */
public class NotFormula implements IExpression {

    protected final IExpression expression;

    public NotFormula(final IExpression expression) {
        this.expression = expression;
    }

    public IExpression getExpression() {
        return expression;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return EValueType.BOOL_TYPES;
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // The requested result type is checked before the inner expression is evaluated, so a
        // non-boolean request fails with IllegalArgumentException and the inner expression is
        // never evaluated.
        if (!EValueType.BOOL_TYPES.contains(params.getType())) {
            throw new IllegalArgumentException("NOT can only result in " + EValueType.BOOL_TYPES + " not in " + params.getType());
        }
        // The inner expression receives params.clone() rather than the caller's params object.
        final ScalarValueWithState value = expression.evaluate(params.clone());
        // Both a non-VALID state and a VALID value that is not a Boolean, such as a number, give
        // the fallback for the requested type.
        if (value.getState() != EntryValueState.VALID || !(value.getValue() instanceof Boolean)) {
            return ScalarValueWithState.createFallbackValue(params.getType());
        }
        // The state passed on here is always VALID, because every other state returned above, so
        // VALID true becomes VALID false.
        return new ScalarValueWithState(!((Boolean) value.getValue()), value.getState());
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        return expression.getDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        return expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        return expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        return expression.containsPrevNextFunction();
    }
}
