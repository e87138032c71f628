package com.renrotix.dao;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Base of the JDBC DAOs: a named-parameter template over the given {@link JdbcTemplate} (its
 * getJdbcOperations() answers the positional ? queries) and inserts that return the generated id.
 * A null template leaves jdbc null, for decorators that forward every call.
 */
public abstract class JdbcBasedDAO {

	protected final NamedParameterJdbcTemplate jdbc;

	private final DataSource dataSource;

	public JdbcBasedDAO(JdbcTemplate jdbcTemplate, DataSource dataSource) {
		this.jdbc = jdbcTemplate != null ? new NamedParameterJdbcTemplate(jdbcTemplate) : null;
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @return an insert into the given table whose executeAndReturnKey gives the new id column
	 */
	protected SimpleJdbcInsert getInsert(String table) {
		return new SimpleJdbcInsert(dataSource).withTableName(table).usingGeneratedKeyColumns("id");
	}

	/**
	 * @return the named parameters of a query, given as name, value, name, value, ...
	 */
	protected static Map<String, Object> params(Object... namesAndValues) {
		Map<String, Object> params = new HashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return params;
	}
}
