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
 * A simple Expression that represents a static percent value - in contrast to a NumberExpression, this is translated to a numeric value at creation and its represented as the numeric value afterwards
 */
public class PercentExpression implements IExpression {

    /**
     * Stored as a fraction, not as a percent: "25" becomes 0.25.
     */
    private final double number;

    public PercentExpression(final String text) {
        // Integer.parseInt only accepts whole percentages. Text such as "12.5" or "" throws
        // NumberFormatException when the expression is built.
        this.number = (Integer.parseInt(text) * (0.01));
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
        // The type requested by the caller must be NUMBER, otherwise IllegalArgumentException is
        // thrown.
        if (!getAllowedTypes().contains(params.getType())) {
            throw new IllegalArgumentException(
                    "Type " + params.getType() + " is not allowed for entry " + params.getEntry().getTitle() + ", allowed here one of " + getAllowedTypes());
        }
        // The double goes through its String.valueOf text form and is parsed back by RenrotixAmount.
        // For example, 0.25 becomes "0.25".
        return new ScalarValueWithState(new RenrotixAmount(String.valueOf(this.number)));
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // A constant has no dependencies, so it is never recalculated because of element changes.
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
