/*
 * Creates one DriverManagerDataSource for a PostgreSQL test database on first use, drops every
 * object in it and applies db/changelog.xml with Liquibase, then hands the same data source to all
 * callers. Each connection setting is read from a system property, else an environment variable,
 * else a fallback. get is synchronized, so concurrent first calls set up the database only once.
 */
package com.renrotix.dao;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The test database (see README): the changelog is applied to an emptied schema once per run.
 */
public final class TestDatabase {

	/**
	 * Stays null until setup has succeeded, so a failed setup is tried again on the next call.
	 */
	private static DataSource dataSource;
	/**
	 * Set during setup; liquibaseDatabase calls get first so that it is filled.
	 */
	private static Database database;

	private TestDatabase() {
	}

	public static synchronized DataSource get() {
		if (dataSource == null) {
			DriverManagerDataSource ds = new DriverManagerDataSource(
					setting("renrotix.test.db.url", "RENROTIX_TEST_DB_URL", "jdbc:postgresql://localhost:5432/renrotix_test"),
					setting("renrotix.test.db.user", "RENROTIX_TEST_DB_USER", "renrotix"),
					setting("renrotix.test.db.password", "RENROTIX_TEST_DB_PASSWORD", "renrotix"));
			ds.setDriverClassName("org.postgresql.Driver");
			try (Connection connection = ds.getConnection()) {
				database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
				Liquibase liquibase = new Liquibase("db/changelog.xml", new ClassLoaderResourceAccessor(), database);
				// dropAll runs before update so that nothing from an earlier run survives the
				// migration.
				liquibase.dropAll();
				liquibase.update("");
			} catch (SQLException | liquibase.exception.LiquibaseException e) {
				// Any SQL or Liquibase failure surfaces as IllegalStateException and leaves
				// dataSource null.
				throw new IllegalStateException("Cannot set up the test database", e);
			}
			dataSource = ds;
		}
		return dataSource;
	}

	/**
	 * @return the Liquibase database implementation chosen for the test database
	 */
	public static Database liquibaseDatabase() {
		get();
		return database;
	}

	private static String setting(String property, String variable, String fallback) {
		// The property wins over the variable. With neither set, the fallback is used: with no
		// property and no RENROTIX_TEST_DB_USER, the user is renrotix.
		String value = System.getProperty(property, System.getenv(variable));
		return value != null ? value : fallback;
	}
}
