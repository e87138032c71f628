/*
 * Builds a datasheet entry value from one result-set row but waits to resolve the entry, value,
 * state and timestamp until a getter needs them. The constructor copies raw columns into fields.
 * Each overridden getter calls expand() on first use, which fills the superclass fields, and later
 * calls go straight to the superclass. The idToEntries map is shared across instances, so rows for
 * the same entry cost one finder lookup.
 */
package com.renrotix.datasheet;

import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * The lazy version of {@link DatasheetEntryValue} (which is eager).
 * The evaluated value is kept as the raw JSON string until it is needed.
 */
public class LazyDatasheetEntryValue extends DatasheetEntryValue {

    private IGlobalFinder finder;
    private Map<Long, DatasheetEntry> idToEntries;

    private long entryId; // is needed for persisting this one
    private String formula;
    private int intState;
    private Timestamp sqlTimestamp;

    /**
     * Set only at the end of expand(), so if expand() fails the value stays unexpanded and the
     * next getter tries again.
     */
    private boolean expanded = false;
    /**
     * @param idToEntries is used to reduce the DB-reads of DatasheetEntries
     */
    public LazyDatasheetEntryValue(ResultSet resultSet, IGlobalFinder finder, RenrotixElement element, Map<Long, DatasheetEntry> idToEntries) {
        try {
            this.finder = finder;
            setElement(element);
            this.idToEntries = idToEntries;

            this.entryId = resultSet.getLong("entry_id");
            this.formula = resultSet.getString("formula");
            this.jsonEvaluatedValue = resultSet.getString("evaluated_value");
            setAuthorId(resultSet.getLong("author_id"));
            setLayoutId(resultSet.getLong("layout_id"));
            this.intState = resultSet.getInt("state");
            this.sqlTimestamp = resultSet.getTimestamp("version");
        } catch (SQLException e) {
            this.entryId = -1;
            throw new IllegalStateException("Could not read datasheet entry value from result set", e);
        }
    }

    @Override
    public Long getEntryId() {
        // Returns the raw id without expanding, so grouping or persisting by entry id needs no
        // entry lookup.
        return entryId;
    }

    @Override
    public String getValue() {
        if (!expanded) {
            expand();
        }
        return super.getValue();
    }

    @Override
    public Object getEvaluatedValue() {
        if (!expanded) {
            expand();
        }
        return super.getEvaluatedValue();
    }


    @Override
    public long getAuthorId() {
        if (!expanded) {
            expand();
        }
        return super.getAuthorId();
    }


    @Override
    public long getLayoutId() {
        if (!expanded) {
            expand();
        }
        return super.getLayoutId();
    }


    @Override
    public EntryValueState getState() {
        if (!expanded) {
            expand();
        }
        return super.getState();
    }


    @Override
    public Date getTimestamp() {
        if (!expanded) {
            expand();
        }
        return super.getTimestamp();
    }


    @Override
    public DatasheetEntryValue clone() {
        if (!expanded) {
            expand();
        }
        return super.clone();
    }


    private void expand() {
        // On a miss the entry is fetched through the finder and stored in the shared map, so that
        // map must accept puts.
        DatasheetEntry entry = idToEntries.get(entryId);
        if (entry == null) {
            entry = finder.findDatasheetEntryById(entryId);
            idToEntries.put(entryId, entry);
        }
        setEntry(entry);

        // A formula string becomes the value itself; otherwise the stored evaluated JSON string
        // becomes the value.
        if (Formula.isFormula(formula)) {
            setValue(formula);
        } else {
            setValue(jsonEvaluatedValue);
        }

        // State codes that match no EntryValueState fall back to VALID through getByCode.
        setState(EntryValueState.getByCode(intState));
        // The SQL timestamp is turned into a plain Date through its millisecond time.
        setTimestamp(new Date(sqlTimestamp.getTime()));
        this.expanded = true;
    }
}
