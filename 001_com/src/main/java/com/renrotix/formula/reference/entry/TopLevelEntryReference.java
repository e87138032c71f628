/*
 * Points at one fixed entry of one fixed top level element, both given as id strings and parsed
 * once when the reference is built. evaluate and getPossibleTypesOf look up both through the
 * finder on each call, then point cloned parameters at them before delegating to the inherited
 * implementation.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.util.NumberUtils;

import java.util.List;

/**
 * Reference to an entry of a specific top level element via its id.
 */
public class TopLevelEntryReference extends AbstractSingleTargetEntryReference {
    private final long topLevelId;
    private final long entryId;

    public TopLevelEntryReference(final String topLevelIdString, final String entryIdString) {
        this.topLevelId = NumberUtils.parseId(topLevelIdString);
        this.entryId = NumberUtils.parseId(entryIdString);
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // The target is looked up again on each evaluation instead of being held by this
        // reference.
        final RenrotixTopLevelElement target = params.getFinder().findTopLevelElementById(topLevelId);
        return super.evaluate(params.clone()
                .applyElement(target)
                .applyEntry(params.getFinder().findDatasheetEntryById(entryId))
        );
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        final RenrotixTopLevelElement target = params.getFinder().findTopLevelElementById(topLevelId);
        final DatasheetEntry entry = params.getFinder().findDatasheetEntryById(entryId);
        // Types are computed in the same element and entry context as evaluate, so the two agree
        // on what is referenced.
        return super.getPossibleTypesOf(params.clone().applyElement(target).applyEntry(entry));
    }

    @Override
    public long getEntryId() {
        return entryId;
    }

    @Override
    public AbsoluteReference getReferencedEntry(final RenrotixElement source, final DatasheetEntry targetEntry, final IGlobalFinder finder) {
        // The result depends only on the two stored ids; source and targetEntry play no part.
        return new AbsoluteReference(finder.findTopLevelElementById(topLevelId), finder.findDatasheetEntryById(entryId));
    }
}
