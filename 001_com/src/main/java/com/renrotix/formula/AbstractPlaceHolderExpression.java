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
 * Base for placeholders such as COUNTER, CREATOR or CREATIONDATE. Their value is substituted into
 * the formula text when an element is created (see the formula.placeholder package); evaluating
 * the node itself only checks the requested type and yields the fallback value of that type.
 */
public abstract class AbstractPlaceHolderExpression implements IExpression {

    protected abstract List<EValueType> getAllowedTypes();

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return getAllowedTypes();
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        if (!getAllowedTypes().contains(params.getType())) {
            throw new IllegalArgumentException("Type " + params.getType() + " is not allowed for entry "
                    + params.getEntry().getTitle() + ", allowed here one of " + getAllowedTypes());
        }
        return ScalarValueWithState.createFallbackValue(params.getType());
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        return false;
    }

    @Override
    public boolean containsPrevNextFunction() {
        return false;
    }
}
