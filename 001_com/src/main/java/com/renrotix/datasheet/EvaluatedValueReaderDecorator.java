package com.renrotix.datasheet;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.FormulaValueReader;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The value reader formulas use: it reads the stored, already evaluated values of entries through a
 * {@link DatasheetEntryValueReader}. A value that was never stored reads as null with state
 * NOT_SET.
 */
public class EvaluatedValueReaderDecorator implements FormulaValueReader {

    private final DatasheetEntryValueReader reader;

    public EvaluatedValueReaderDecorator(final AbstractSheetFillingRepository sheetFillingRepository,
                                         final SystemDAOHolder systemDAOHolder, final ElementDAOHolder elementDAOHolder,
                                         final NameCache nameCache, final IGlobalFinder finder) {
        this.reader = sheetFillingRepository;
    }

    public EvaluatedValueReaderDecorator(final DatasheetEnvironment datasheetEnvironment) {
        this.reader = datasheetEnvironment.getReader();
    }

    @Override
    public ScalarValueWithState getEvaluatedValueFor(final RenrotixElement el, final DatasheetEntry entry) {
        return toScalar(reader.getCurrentValueFor(el, entry));
    }

    @Override
    public List<ScalarValueWithState> getEvaluatedValuesFor(final List<RenrotixElement> els, final DatasheetEntry entry) {
        final List<ScalarValueWithState> result = new ArrayList<>();
        for (final RenrotixElement el : els) {
            result.add(getEvaluatedValueFor(el, entry));
        }
        return result;
    }

    /**
     * All stored versions, the newest first.
     */
    @Override
    public List<ScalarValueWithState> getAllEvaluatedValuesFor(final RenrotixElement el, final DatasheetEntry entry) {
        final List<ScalarValueWithState> result = new ArrayList<>();
        for (final DatasheetEntryValue value : getVersionsNewestFirst(el, entry)) {
            result.add(toScalar(value));
        }
        return result;
    }

    /**
     * Version 0 is the current value, -1 the one before it, and so on. A version that does not
     * exist reads as NOT_SET.
     */
    @Override
    public ScalarValueWithState getVersionOfEvaluatedValueFor(final RenrotixElement el, final DatasheetEntry entry, final int version) {
        final List<DatasheetEntryValue> versions = getVersionsNewestFirst(el, entry);
        final int index = -version;
        return toScalar(index >= 0 && index < versions.size() ? versions.get(index) : null);
    }

    @Override
    public ScalarValueWithState getVersionOfEvaluatedValueFor(final RenrotixElement el, final DatasheetEntry entry, final Date versionDate) {
        return toScalar(reader.getValueOfVersionFor(el, entry, versionDate));
    }

    /**
     * The evaluated value as JSON, "null" if there is none.
     */
    @Override
    public String getValueFor(final RenrotixElement el, final DatasheetEntry entry) {
        final DatasheetEntryValue value = reader.getCurrentValueFor(el, entry);
        return value == null ? "null" : value.convertEvaluatedValueToJsonString();
    }

    /**
     * Values are read one by one from the reader, which keeps its own cache, so there is nothing
     * to prefetch here.
     */
    @Override
    public void prefetchAllCurrentValuesForRelatedElements(final RenrotixElement element, final DatasheetEntry datasheetEntry, final int parentMappingId) {
    }

    private List<DatasheetEntryValue> getVersionsNewestFirst(final RenrotixElement el, final DatasheetEntry entry) {
        final List<DatasheetEntryValue> versions = new ArrayList<>(reader.getAllValuesForWithLabels(el, entry));
        versions.sort(Comparator.comparing(DatasheetEntryValue::getTimestamp, Comparator.nullsLast(Comparator.reverseOrder())));
        return versions;
    }

    private static ScalarValueWithState toScalar(final DatasheetEntryValue value) {
        if (value == null) {
            return new ScalarValueWithState(null, EntryValueState.NOT_SET);
        }
        return new ScalarValueWithState(value.getEvaluatedValue(), value.getState());
    }
}
