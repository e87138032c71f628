/*
 * Builds a RenrotixUserRight from each row, reading id, connection_id and target_element_id by
 * column name, so column order does not matter, and adding the user id fixed at construction.
 */
package com.renrotix.model.authorization.rights;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RenrotixUserRightWithUserIdRowMapper implements RowMapper<RenrotixUserRight> {

	private long userId;
	
	public RenrotixUserRightWithUserIdRowMapper(long userId) {
		this.userId = userId;
	}
	
	public RenrotixUserRight mapRow(ResultSet rs, int rowNum) throws SQLException {
		final long id = rs.getLong("id");
		final long connectionId = rs.getLong("connection_id");
		final long targetElementId = rs.getLong("target_element_id");
		return new RenrotixUserRight(id, userId, connectionId, targetElementId);
	}

}
