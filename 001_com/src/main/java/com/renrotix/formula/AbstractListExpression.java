/*
 * Base for expressions built from an ordered list of sub-expressions, answering every structural
 * question by asking each child in list order. Dependency queries join the children's results into
 * a new list, while the two boolean checks stop at the first child that answers true. Evaluation
 * and type detection are left to subclasses, which read the children through the protected getter.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListExpression implements IExpression {

    /**
     * Stored exactly as passed in and not copied, so any later change the caller makes to that
     * list shows up here; a null list would make every loop below throw.
     */
    private final List<IExpression> expressions;

    public AbstractListExpression(final List<IExpression> expressions) {
        this.expressions = expressions;
    }

    protected List<IExpression> getExpressions() {
        return expressions;
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement,
                                             final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        // A new list on each call: the children's dependencies are appended in list order and
        // duplicates are kept, so two children that refer to the same entry give two items. An
        // empty child list gives an empty result.
        final List<Dependency2> dependencies = new ArrayList<>();
        for (final IExpression expression : expressions) {
            dependencies.addAll(expression.getDependencies(currentElement, currentEntry, dependencyEnvironment));
        }
        return dependencies;
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement,
                                                        final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        // Same joining as getDependencies, applied to state-change dependencies instead.
        final List<Dependency2> dependencies = new ArrayList<>();
        for (final IExpression expression : expressions) {
            dependencies.addAll(expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
        }
        return dependencies;
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement,
                                                final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        // Returns true as soon as one child reports a missing reference and skips the rest; with
        // no children the answer is false.
        for (final IExpression expression : expressions) {
            if (expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsPrevNextFunction() {
        // Same first-match scan as above, so an empty child list gives false.
        for (final IExpression expression : expressions) {
            if (expression.containsPrevNextFunction()) {
                return true;
            }
        }
        return false;
    }

}
