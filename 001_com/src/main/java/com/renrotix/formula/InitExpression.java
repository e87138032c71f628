/*
 * Wraps one inner expression and passes both dependency queries straight through to it, so the
 * owning entry is recalculated on exactly the value and state changes that the inner expression
 * reports. Its own part is the allowed type list, returned through getAllowedTypes to
 * AbstractPlaceHolderExpression.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Arrays;
import java.util.List;

/**
 * A placeholder expression wrapping an inner expression, whose dependencies are those of the inner expression.
 */
public class InitExpression extends AbstractPlaceHolderExpression {

    /**
     * Six value types, wrapped in UnmodifiableListWithId; DATE and ELEMENT_LINKS are allowed here,
     * though JoinFormula does not allow them.
     */
    protected final static List<EValueType> ALLOWED_TYPES = new UnmodifiableListWithId<>(Arrays.asList(new EValueType[]{EValueType.STRING,
            EValueType.DATE, EValueType.NUMBER, EValueType.CHOICE, EValueType.MULTIPLE_CHOICE, EValueType.ELEMENT_LINKS}));


    /**
     * Stored as given; if it is null, both dependency methods throw NullPointerException.
     */
    private final IExpression expression;

    public InitExpression(final IExpression expression) {
        this.expression = expression;
    }


    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return this.expression.getDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return this.expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return ALLOWED_TYPES;
    }

}
