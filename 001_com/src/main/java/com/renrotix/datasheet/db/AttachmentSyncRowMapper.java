/*
 * Builds one AttachmentSyncInfo per result-set row for JdbcTemplate queries, reading the id,
 * attachment, element and entry ids, server, date timestamp and remote id columns by name.
 */
package com.renrotix.datasheet.db;

import com.renrotix.model.AttachmentSyncInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class AttachmentSyncRowMapper implements RowMapper<AttachmentSyncInfo> {

    @Override
    public AttachmentSyncInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
        // getLong returns 0 for a SQL NULL, so a missing element or entry id arrives as 0 rather
        // than null.
        return new AttachmentSyncInfo(rs.getLong("id"),
                rs.getLong("attachment_id"),
                rs.getLong("element_id"),
                rs.getLong("entry_id"),
                rs.getString("server"),
                rs.getTimestamp("date"),
                rs.getString("remote_id"));
    }

}
