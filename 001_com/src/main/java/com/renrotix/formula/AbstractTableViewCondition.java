/*
 * Provides an abstract base for table-view filter conditions that stores a comparator and fills in
 * the expression contract with neutral defaults: evaluation yields true, no types, no dependencies
 * and no missing references.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractTableViewCondition implements IExpression, TableViewFilterProxyConverter {

    /**
     * Set only by the constructor and never reassigned here; null is accepted unchecked.
     */
    private EComparator comparator;

    protected AbstractTableViewCondition(EComparator comparator) {
        this.comparator = comparator;
    }

    public EComparator getComparator() {
        return comparator;
    }

    @Override
    public ScalarValueWithState evaluate(EvaluateParams params) {
        // The result ignores params, so the condition never rejects anything when evaluated as a
        // plain expression.
        return new ScalarValueWithState(true);
    }

    @Override
    public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
        // The shared empty list from Collections is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    @Override
    public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        // A new mutable list is made per call, unlike the empty types list, so callers may append
        // to it.
        return new ArrayList<>();
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        return new ArrayList<>();
    }

    @Override
    public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        // Never reports a missing reference.
        return false;
    }

}
