package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The condition of LINKLISTIF, written {@code #entry comparator value} after the bar, e.g.
 * {@code LINKLISTIF(#7|#5={open})}. It compares the entry's value on the element the params
 * currently point at with the value expression, read in the entry's value type.
 */
public class EntryValueCondition {

    private final long entryId;
    private final EComparator comparator;
    private final IExpression value;

    public EntryValueCondition(final String entryId, final EComparator comparator, final IExpression value) {
        this.entryId = Long.parseLong(entryId);
        this.comparator = comparator;
        this.value = value;
    }

    /**
     * False when the element's value is not VALID.
     */
    public boolean matches(final EvaluateParams params) {
        final DatasheetEntry entry = params.getFinder().findDatasheetEntryById(entryId);
        final ScalarValueWithState left = params.getResolver().getEvaluatedValueFor(params.getElement(), entry);
        if (left.getState() != EntryValueState.VALID) {
            return false;
        }
        final ScalarValueWithState right = value.evaluate(params.clone().applyEntry(entry).applyType(entry.getValueType()));
        return comparator.compare(left.getValue(), right.getValue());
    }

    /**
     * A value change of the condition entry on any list element (the anchors of the list's
     * dependencies) updates the current entry, as do the dependencies of the value expression.
     */
    public List<Dependency2> getDependencies(final List<Dependency2> listDependencies, final RenrotixElement currentElement,
                                             final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        final DatasheetEntry entry = dependencyEnvironment.getFinder().findDatasheetEntryById(entryId);
        final List<Dependency2> dependencies = new ArrayList<>();
        for (final Dependency2 listDependency : listDependencies) {
            dependencies.add(dependencyEnvironment.getDependencyBuilder()
                    .anchor(listDependency.getAnchorElement(), entry, ChangeAction.VALUE_CHANGE)
                    .withNodeGeneration(listDependency.getNodeGeneration())
                    .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
                    .build());
        }
        dependencies.addAll(value.getDependencies(currentElement, currentEntry, dependencyEnvironment));
        return dependencies;
    }

    public List<Dependency2> getStateChangeDependencies(final List<Dependency2> listDependencies, final RenrotixElement currentElement,
                                                        final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return value.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    /**
     * True when the condition entry does not exist or the value expression refers to something
     * missing.
     */
    public boolean containsNonExistingReference(final List<Dependency2> listDependencies, final RenrotixElement currentElement,
                                                final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        try {
            if (dependencyEnvironment.getFinder().findDatasheetEntryById(entryId) == null) {
                return true;
            }
        } catch (final NoSuchElementException missing) {
            return true;
        }
        return value.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }
}
