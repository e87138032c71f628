package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.Config;
import com.renrotix.util.Clock;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The named settings of table config. A setting is current while its valid_until is null; a
 * terminated one stays as history.
 */
public class ConfigDAO extends JdbcBasedDAO {

	public static final String TABLE = "config";

	public ConfigDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the current setting of the name, or null
	 */
	public Config findByName(String name) {
		List<Config> configs = jdbc.getJdbcOperations().query("select * from " + TABLE
				+ " where name = ? and valid_until is null", this::mapRow, name);
		return configs.isEmpty() ? null : configs.get(0);
	}

	/**
	 * @return the current settings whose names start with the prefix ("" for all)
	 */
	public List<Config> findAllByPrefix(String prefix) {
		return jdbc.getJdbcOperations().query("select * from " + TABLE
				+ " where starts_with(name, ?) and valid_until is null order by name", this::mapRow, prefix);
	}

	/**
	 * Inserts a setting without id (and sets the new id on it) or updates the value of the stored
	 * one.
	 */
	public boolean persist(Config config) {
		if (config.getId() == null) {
			config.setId(getInsert(TABLE).executeAndReturnKey(params("name", config.getName(), "value", config.getValue()))
					.longValue());
			return true;
		}
		return jdbc.getJdbcOperations().update("update " + TABLE + " set value = ? where id = ?", config.getValue(),
				config.getId()) == 1;
	}

	public void terminate(Config config, Date date) {
		jdbc.getJdbcOperations().update("update " + TABLE + " set valid_until = ? where id = ?",
				new Timestamp(date.getTime()), config.getId());
	}

	public void terminateList(List<Config> configs) {
		List<Object[]> args = new ArrayList<>();
		Timestamp now = new Timestamp(Clock.getNOW().getTime());
		for (Config config : configs) {
			args.add(new Object[] {now, config.getId()});
		}
		jdbc.getJdbcOperations().batchUpdate("update " + TABLE + " set valid_until = ? where id = ?", args);
	}

	private Config mapRow(ResultSet rs, int rowNum) throws SQLException {
		Config config = new Config(rs.getString("name"), rs.getString("value"));
		config.setId(rs.getLong("id"));
		return config;
	}
}
