/*
 * Resolves an entry id against the element of the current dependency vertex rather than the
 * element being evaluated. evaluate clones the parameters, puts in that vertex element and the
 * entry found by id, and hands them to the inherited evaluation. Its only dependency is a
 * value-change link from the referenced entry to the current element and entry, and it reports no
 * state-change dependencies.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

/**
 * Reference to an entry evaluated in the element of the current dependency vertex.
 */
public class ThisEntryReference extends RelativeEntryReference {
    public ThisEntryReference(final String entryIdStr) {
        super(entryIdStr);
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // Cloning leaves the caller's parameters unchanged while the element and entry are
        // replaced for this lookup.
        return super.evaluate(
                params.clone()
                        .applyElement(params.getDependencyVertex().getElement())
                        .applyEntry(params.getFinder().findDatasheetEntryById(getEntryId()))
        );
    }

    @Override
    public boolean isAbsolute() {
        return true;
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // The anchor is resolved from the environment's element context, not from currentElement.
        final AbsoluteReference anchor = getReferencedEntry(dependencyEnvironment.getElementContext(), currentEntry, dependencyEnvironment.getFinder());
        // A value change of the anchor entry triggers a value update of the current element's
        // entry.
        return Collections.singletonList(dependencyEnvironment.getDependencyBuilder()
                .absoluteAnchor(anchor.getElement(), anchor.getEntry(), ChangeAction.VALUE_CHANGE)
                .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
                .build());
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    @Override
    public AbsoluteReference getReferencedEntry(EvaluateParams params) {
        // Uses the vertex element, matching evaluate, but keeps the entry from the given
        // parameters.
        return getReferencedEntry(params.getDependencyVertex().getElement(), params.getEntry(), params.getFinder());
    }
}
