/*
 * Wraps each row in a LazyDatasheetEntryValue bound to one fixed element, handing over the current
 * result set, the finder and the caller's entry map; mapRow reads no columns itself.
 */
package com.renrotix.datasheet.db;

import com.renrotix.datasheet.LazyDatasheetEntryValue;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class LazyDatasheetEntryValueRowMapper implements RowMapper<LazyDatasheetEntryValue> {

    private final IGlobalFinder finder;

    private final RenrotixElement element;
    private final Map<Long, DatasheetEntry> idToEntries;

    public LazyDatasheetEntryValueRowMapper(IGlobalFinder finder, RenrotixElement element, Map<Long, DatasheetEntry> entries) {
        this.finder = finder;
        this.element = element;
        // The caller's map is stored by reference, not copied, so every value built by this mapper
        // shares it with the caller.
        this.idToEntries = entries;
    }

    @Override
    public LazyDatasheetEntryValue mapRow(ResultSet rs, int rowNum) throws SQLException {
        // The ResultSet is positioned on this row only during the call; JdbcTemplate advances it
        // afterwards.
        return new LazyDatasheetEntryValue(rs, finder, element, idToEntries);
    }

}
