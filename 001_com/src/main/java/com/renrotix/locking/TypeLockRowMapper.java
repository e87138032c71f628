/*
 * Maps a row to a TypeLock from its id, type_id, user_id and acquired_at columns. The SQL
 * timestamp becomes a plain Date through its millisecond value.
 */
package com.renrotix.locking;

import com.renrotix.model.type.TypeLock;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.springframework.jdbc.core.RowMapper;

public class TypeLockRowMapper implements RowMapper<TypeLock> {

    @Override
    public TypeLock mapRow(ResultSet resultSet, int rowNum) throws SQLException {
	// Per ResultSet.getLong, a NULL in any of the id columns reads as 0.
	return new TypeLock(resultSet.getLong("id"), resultSet.getLong("type_id"), resultSet.getLong("user_id"),
		new Date(resultSet.getTimestamp("acquired_at").getTime()));
    }

}
