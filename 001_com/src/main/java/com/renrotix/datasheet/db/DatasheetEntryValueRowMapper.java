/*
 * Turns sheet-value rows into DatasheetEntryValue objects, resolving the element and entry ids in
 * each row to full objects. Lookups first use maps built at construction from the caller's
 * elements and entries. On a miss the finder loads the object and the result is stored, so later
 * rows with the same id reuse it. The remaining columns are copied into the value, with the state
 * code converted to an EntryValueState and the version timestamp to milliseconds.
 */
package com.renrotix.datasheet.db;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.DatasheetEntryUtils;
import com.renrotix.util.ScopeEntityUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class DatasheetEntryValueRowMapper implements RowMapper<DatasheetEntryValue> {

    private final IGlobalFinder finder;

    /**
     * Keyed by id; seeded from the constructor collections and extended as rows reference ids that
     * were not supplied.
     */
    private final Map<Long, RenrotixElement> idToElements;
    private final Map<Long, DatasheetEntry> idToEntries;

    public DatasheetEntryValueRowMapper(IGlobalFinder finder, Collection<RenrotixElement> elements, Collection<DatasheetEntry> entries) {
        this.finder = finder;
        idToElements = ScopeEntityUtils.toMap(elements);
        idToEntries = DatasheetEntryUtils.toOrderedMap(entries);
    }

    @Override
    public DatasheetEntryValue mapRow(ResultSet rs, int rowNum) throws SQLException {
        // getLong yields 0 for a SQL NULL, so a null element_id is looked up as id 0.
        Long elementId = rs.getLong("element_id");
        RenrotixElement renrotixElement = idToElements.get(elementId);
        if (renrotixElement == null) {
            // Whatever the finder returns is stored, including null, which still counts as a miss
            // on the next row with this id.
            renrotixElement = finder.find(elementId);
            idToElements.put(elementId, renrotixElement);
        }
        
        Long entryId = rs.getLong("entry_id");
        DatasheetEntry entry = idToEntries.get(entryId);
        if (entry == null) {
            // Same fill-on-miss pattern as for elements, using the entry map built in order by
            // DatasheetEntryUtils.toOrderedMap.
            entry = finder.findDatasheetEntryById(entryId);
            idToEntries.put(entryId, entry);
        }
        
        return new DatasheetEntryValue(
                renrotixElement,
                entry,
                rs.getString("formula"),
                rs.getString("evaluated_value"),
                EntryValueState.getByCode(rs.getInt("state")),
                rs.getTimestamp("version").getTime(),
                rs.getLong("author_id"),
                rs.getLong("layout_id"));
    }

}
