package com.renrotix.dao.util;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Administers the databases of the instances over a connection to the database server.
 */
public class DatabaseManager {

	private static final Logger logger = LoggerFactory.getLogger(DatabaseManager.class);

	private final JdbcTemplate jdbc;

	public DatabaseManager(DataSource serverDataSource) {
		this.jdbc = new JdbcTemplate(serverDataSource);
	}

	/**
	 * Drops the database if it exists. The name cannot be a statement parameter, so it is quoted
	 * as an identifier.
	 *
	 * @return false if the database could not be dropped
	 */
	public boolean dropDatabase(String name) {
		try {
			jdbc.execute("drop database if exists \"" + name.replace("\"", "\"\"") + "\"");
			return true;
		} catch (DataAccessException e) {
			logger.error("Failed to drop database " + name, e);
			return false;
		}
	}
}
