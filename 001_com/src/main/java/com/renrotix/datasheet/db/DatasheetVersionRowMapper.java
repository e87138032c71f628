/*
 * Maps a row to a DatasheetVersion holding the version time in milliseconds, the author id and the
 * element id, with the third constructor argument left null.
 */
package com.renrotix.datasheet.db;

import com.renrotix.datasheet.DatasheetVersion;
import com.renrotix.util.RenrotixConfigHolder;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class DatasheetVersionRowMapper implements RowMapper<DatasheetVersion> {

    /**
     * Read once when the mapper is created; if the configuration hides version authors, every
     * mapped version carries author id 0.
     */
    private boolean isAuthorVisible = RenrotixConfigHolder.getConfig().isVersionAuthorVisible();

    @Override
    public DatasheetVersion mapRow(ResultSet rs, int rowNum) throws SQLException {
        long timestamp = rs.getTimestamp("version").getTime();
        long authorId = isAuthorVisible ? rs.getLong("author_id") : 0L;
        long elementId = rs.getLong("element_id");

        return new DatasheetVersion(timestamp, authorId, null, elementId);
    }

}
