/*
 * Reads one datasheet_stepwise row by id into a DatasheetStepwise, or returns null when no row has
 * that id.
 */
package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.datasheet.DatasheetStepwise;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The stepwise definitions (which layout follows which) of table datasheet_stepwise.
 */
public class StepwiseDAO extends JdbcBasedDAO {

	public StepwiseDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	public DatasheetStepwise get(Long id) {
		List<DatasheetStepwise> stepwises = jdbc.getJdbcOperations().query("select * from datasheet_stepwise where id = ?",
				(rs, i) -> {
					DatasheetStepwise stepwise = new DatasheetStepwise();
					stepwise.setId(rs.getLong("id"));
					stepwise.setName(rs.getString("name"));
					// Both JSON columns are copied as text; nothing here parses or checks them.
					stepwise.setAdjacencyMatrixJson(rs.getString("adjacency_matrix_json"));
					stepwise.setRulesJson(rs.getString("rules_json"));
					return stepwise;
				}, id);
		return stepwises.isEmpty() ? null : stepwises.get(0);
	}
}
