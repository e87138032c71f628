/*
 * Builds a RenrotixUserRight from each row, reading id, user id and connection id by column
 * positions 1 to 3 and adding the target node id fixed at construction, so the query's column
 * order must match.
 */
package com.renrotix.model.authorization.rights;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RenrotixUserRightWithTargetNodeIdRowMapper implements RowMapper<RenrotixUserRight> {

	private long targetNodeId;
	
	public RenrotixUserRightWithTargetNodeIdRowMapper(long targetNodeId) {
		this.targetNodeId = targetNodeId;
	}
	
	public RenrotixUserRight mapRow(ResultSet rs, int rowNum) throws SQLException {
		final long id = rs.getLong(1);
		final long userId = rs.getLong(2);
		final long connectionId = rs.getLong(3);
		return new RenrotixUserRight(id, userId, connectionId, targetNodeId);
	}

}
