/*
 * Read access to stored datasheet entry values for formulas. It offers the current evaluated value
 * for one element or many, all values of an entry, a specific version by number or by date, and
 * the plain string value. A prefetch call loads current values for related elements ahead of
 * reads.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Date;
import java.util.List;

public interface FormulaValueReader {

    ScalarValueWithState getEvaluatedValueFor(final RenrotixElement el, final DatasheetEntry entry);

    List<ScalarValueWithState> getEvaluatedValuesFor(final List<RenrotixElement> els, final DatasheetEntry entry);

    List<ScalarValueWithState> getAllEvaluatedValuesFor(final RenrotixElement el, final DatasheetEntry entry);

    /**
     * Selects the version by its number; the overload below selects it by date.
     */
    ScalarValueWithState getVersionOfEvaluatedValueFor(final RenrotixElement el, final DatasheetEntry entry, final int version);

    ScalarValueWithState getVersionOfEvaluatedValueFor(final RenrotixElement el, final DatasheetEntry entry, final Date versionDate);

    String getValueFor(final RenrotixElement el, final DatasheetEntry entry);

    void prefetchAllCurrentValuesForRelatedElements(RenrotixElement element, DatasheetEntry datasheetEntry, int parentMappingId);
}
