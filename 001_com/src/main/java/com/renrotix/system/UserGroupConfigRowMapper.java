package com.renrotix.system;

import com.renrotix.model.system.UserGroupConfig;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a user group config database row to a {@link UserGroupConfig}.
 *
 * @see org.springframework.jdbc.core.JdbcTemplate#query(String, RowMapper, Object...)
 */
public class UserGroupConfigRowMapper implements RowMapper<UserGroupConfig> {

    @Override
    public UserGroupConfig mapRow(ResultSet resultSet, int i) throws SQLException {
        // ResultSet.getLong returns 0 for SQL NULL, so a missing id arrives as 0 rather than null.
        return new UserGroupConfig(
                resultSet.getLong("user_group_id"),
                resultSet.getLong("connection_type_id")
        );
    }
    
}
