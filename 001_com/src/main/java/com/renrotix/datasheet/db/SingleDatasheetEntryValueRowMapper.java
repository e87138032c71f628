/*
 * Maps rows into DatasheetEntryValue objects that all reuse the one element and entry given at
 * construction, instead of resolving ids per row as DatasheetEntryValueRowMapper does. The
 * element_id and entry_id columns are never read, so a row belonging to another element or entry
 * would still be attributed to this pair.
 */
package com.renrotix.datasheet.db;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class SingleDatasheetEntryValueRowMapper implements RowMapper<DatasheetEntryValue> {

    private final RenrotixElement element;
    private final DatasheetEntry entry;

    public SingleDatasheetEntryValueRowMapper(RenrotixElement element, DatasheetEntry entry) {
        this.element = element;
        this.entry = entry;
    }

    @Override
    public DatasheetEntryValue mapRow(ResultSet rs, int rowNum) throws SQLException {
        return new DatasheetEntryValue(
                element,
                entry,
                rs.getString("formula"),
                rs.getString("evaluated_value"),
                EntryValueState.getByCode(rs.getInt("state")),
                rs.getTimestamp("version").getTime(),
                rs.getLong("author_id"),
                rs.getLong("layout_id"));
    }

}
