package com.renrotix.system;

import com.renrotix.model.system.UserGroupMember;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a user group member database row to a {@link UserGroupMember}.
 *
 * @see org.springframework.jdbc.core.JdbcTemplate#query(String, RowMapper, Object...)
 */
public class UserGroupMemberRowMapper implements RowMapper<UserGroupMember> {

    @Override
    public UserGroupMember mapRow(ResultSet resultSet, int i) throws SQLException {
        // getLong turns SQL NULL ids into 0, while getDate returns null for a missing creation
        // date.
        return new UserGroupMember(
                resultSet.getLong("user_id"),
                resultSet.getLong("user_group_id"),
                resultSet.getDate("date_created")
        );
    }

}
