/*
 * Keeps the one argument expression in ref and forwards all four dependency and reference queries
 * to it unchanged. Typing and evaluation are left to the subclasses, which read ref themselves.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

/**
 * Base for functions over one referenced argument, e.g. BARCODE. Dependencies and reference
 * checks are those of the argument.
 */
public abstract class AbstractSingleTargetEntryReferenceExpression implements IExpression {

    /**
     * Protected so that subclasses can evaluate the argument; final, so the queries below and the
     * subclass always look at the same expression.
     */
    protected final IExpression ref;

    protected AbstractSingleTargetEntryReferenceExpression(final IExpression ref) {
        this.ref = ref;
    }

    /**
     * No dependency of its own is added; the function depends on exactly what its argument depends
     * on.
     */
    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        return ref.getDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        return ref.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        return ref.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    /**
     * True only when the argument contains a PREV or NEXT function call.
     */
    @Override
    public boolean containsPrevNextFunction() {
        return ref.containsPrevNextFunction();
    }
}
