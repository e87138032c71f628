package com.renrotix.model.authorization.rights;

import com.renrotix.model.ERight;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RenrotixRightRowMapper implements RowMapper<ERight> {

	/**
	 * Maps each row to the ERight named by its renrotix_right column.
	 */
	public ERight mapRow(ResultSet rs, int rowNum) throws SQLException {
		return ERight.getRightFor(rs.getString("renrotix_right"));
	}

}
