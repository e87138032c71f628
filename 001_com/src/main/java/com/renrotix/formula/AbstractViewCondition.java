/*
 * Fixed-answer node that stands for a view condition inside a parsed formula tree and holds the
 * comparator that subclasses read through getComparator. Each expression method here returns a
 * constant: evaluation gives Boolean true, and there are no possible types, no dependencies and no
 * missing references. As a result, such a node never triggers a recalculation.
 * containsPrevNextFunction is not implemented here and is left to subclasses.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

/**
 * Used to represent view conditions inside the AST.
 * As an expression it is only a dummy implementation: evaluating it always yields {@code true} and it has no
 * dependencies.
 */
public abstract class AbstractViewCondition implements IExpression, ViewFilterProxyConverter {

    private final EComparator comparator;

    protected AbstractViewCondition(final EComparator comparator) {
        this.comparator = comparator;
    }

    public EComparator getComparator() {
        return comparator;
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // The params are ignored, so the result is the same whatever type is requested.
        return new ScalarValueWithState(Boolean.TRUE);
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        // An empty list offers no type that a caller could match against.
        return Collections.emptyList();
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement,
                                             final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement,
                                                        final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    /**
     * No reference to another entry allowed.
     */
    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement,
                                                final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        return false;
    }
}
