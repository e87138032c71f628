/*
 * Holds one fixed RenrotixAmount and hands it back on each evaluation, provided the requested type
 * is NUMBER; any other requested type throws IllegalArgumentException. It reads no element or
 * entry, so both dependency lists are empty. It never reports a missing reference and contains no
 * prev/next function.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

/**
 * A simple Expression that represents a static number value
 */
public class NumberExpression implements IExpression {

    private final RenrotixAmount amount;

    /**
     * The literal text is handed to RenrotixAmount unchanged. The same amount is then returned on
     * every evaluation.
     */
    public NumberExpression(final String text) {
        this(new RenrotixAmount(text));
    }

    /**
     * Lets subclasses pass a ready-made amount instead of text; the amount is stored as given.
     */
    protected NumberExpression(final RenrotixAmount amount) {
        this.amount = amount;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return getAllowedTypes();
    }

    protected List<EValueType> getAllowedTypes() {
        return EValueType.NUMBER.getAsList();
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // The check uses the type the caller asks for, not the amount itself; asking for STRING
        // fails with a message built from the amount's text.
        if (!getAllowedTypes().contains(params.getType())) {
            throw new IllegalArgumentException(this.amount.toString() + " has not the expected type " + params.getType().toString());
        }
        // Each call builds a new wrapper around the same amount object.
        return new ScalarValueWithState(this.amount);
    }

    public RenrotixAmount getAmount() {
        return this.amount;
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // Collections.emptyList is immutable, so callers cannot add to it.
        return Collections.emptyList();
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return false;
    }

    @Override
    public boolean containsPrevNextFunction() {
        return false;
    }

}
