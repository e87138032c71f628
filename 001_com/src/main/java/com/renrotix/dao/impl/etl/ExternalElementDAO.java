package com.renrotix.dao.impl.etl;

import com.renrotix.dao.JdbcBasedDAO;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The elements imported from external systems. The first commit only hands it on (to the
 * connection button strategies); it reads nothing yet.
 */
public class ExternalElementDAO extends JdbcBasedDAO {

	public ExternalElementDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}
}
