/*
 * Turns each row of a JDBC query into an ExternalKeyValue by reading the id, external_app_id, key
 * and value columns by name; the row number is not used.
 */
package com.renrotix.db.result;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ExternalKeyValueRowMapper implements RowMapper<ExternalKeyValue> {

    @Override
    public ExternalKeyValue mapRow(ResultSet rs, int rowNum) throws SQLException {
        return new ExternalKeyValue(
                rs.getLong("id"),
                rs.getString("external_app_id"),
                rs.getString("key"),
                rs.getString("value")
        );
    }
}
