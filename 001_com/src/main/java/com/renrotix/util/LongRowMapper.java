package com.renrotix.util;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps the first column of each row to a Long; SQL NULL stays null.
 */
public class LongRowMapper implements RowMapper<Long> {

	@Override
	public Long mapRow(ResultSet rs, int rowNum) throws SQLException {
		long value = rs.getLong(1);
		return rs.wasNull() ? null : value;
	}
}
