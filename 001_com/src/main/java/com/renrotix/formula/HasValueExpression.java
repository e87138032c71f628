/*
 * Boolean formula that tests whether a referenced entry holds a value. It resolves the reference
 * to an element and an entry, reads that entry's evaluated value and state, and treats NOT_SET,
 * null and certain empty forms as no value. Strict mode compares the evaluated value's text
 * against a wider list of empty forms; otherwise the stored string value is compared against a
 * shorter one. Dependency and reference queries go to the wrapped reference.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.formula.reference.entry.AbstractSingleTargetEntryReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

public class HasValueExpression implements IExpression {

    /**
     * Empty forms for non-strict mode, matched against the stored string: the text null and a pair
     * of double quotes.
     */
    private static final List<String> EMPTY_VALUE_LIST = List.of("null", "\"\"");
    /**
     * Empty forms for strict mode, matched against the value's toString: also the empty string and
     * an empty list printed as [].
     */
    private static final List<String> STRICT_EMPTY_VALUE_LIST = List.of("null", "", "\"\"", "[]");

    private final AbstractSingleTargetEntryReference expression;
    private final Boolean strict;

    public HasValueExpression(IExpression expression, Boolean strict) {
        // The argument must be a single-target entry reference; anything else fails here with
        // ClassCastException.
        this.expression = (AbstractSingleTargetEntryReference) expression;
        this.strict = strict;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return this.getAllowedTypes();
    }

    protected List<EValueType> getAllowedTypes() {
        return EValueType.BOOL_TYPES;
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        if (!this.getAllowedTypes().contains(params.getType())) {
            throw new IllegalArgumentException("HAS_VALUE can only result in " + this.getAllowedTypes() + " not in " + params.getType());
        }
        // The reference is resolved with the current params to the element and entry whose value
        // is tested.
        final AbsoluteReference entry=this.expression.getReferencedEntry(params);
        // The state is always taken from the evaluated value, even in non-strict mode.
        final ScalarValueWithState evaluatedValue = params.getResolver().getEvaluatedValueFor(entry.getElement(), entry.getEntry());
        EntryValueState state = evaluatedValue.getState();
        // strict must not be null, since it is unboxed here.
        if (strict) {
            Object value = evaluatedValue.getValue();
            // For example an empty list prints as [] and gives false here, while a list with one
            // item prints otherwise and gives true if the state is set.
            return new ScalarValueWithState(!state.equals(EntryValueState.NOT_SET) && value != null && !STRICT_EMPTY_VALUE_LIST.contains(value.toString()));
        } else {
            // Non-strict mode reads the entry's stored string, so a value that prints as [] still
            // counts as a value here.
            String value = params.getResolver().getValueFor(entry.getElement(), entry.getEntry());
            return new ScalarValueWithState(!state.equals(EntryValueState.NOT_SET) && value != null && !EMPTY_VALUE_LIST.contains(value));
        }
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
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return this.expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        return this.expression.containsPrevNextFunction();
    }

}
