package com.renrotix.dao.impl.etl;

import com.renrotix.dao.JdbcBasedDAO;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The elements imported from external systems. Its users (the connection button strategies) only
 * hand it on; it has no reads.
 */
public class ExternalElementDAO extends JdbcBasedDAO {

	public ExternalElementDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}
}
