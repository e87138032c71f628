/*
 * Builds one ScopeSolution per Spring JDBC result row from its id, solution_id and import_date
 * columns.
 */
package com.renrotix.system;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ScopeSolutionRowMapper implements RowMapper<ScopeSolution> {

    @Override
    public ScopeSolution mapRow(ResultSet resultSet, int i) throws SQLException {
        return new ScopeSolution(resultSet.getLong("id"), resultSet.getString("solution_id"), resultSet.getDate("import_date"));
    }

}
