/*
 * Reads every row of user_group_config into UserGroupConfig objects.
 */
package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.system.UserGroupConfig;
import com.renrotix.system.UserGroupConfigRowMapper;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Which connection type an account group's membership stands for, table user_group_config.
 */
public class UserGroupConfigDAO extends JdbcBasedDAO {

	public static final String TABLE = "user_group_config";

	public UserGroupConfigDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	public List<UserGroupConfig> findAll() {
		// With no where or order by, rows come in whatever order the database returns them; a new
		// row mapper is built for each call.
		return jdbc.getJdbcOperations().query("select * from " + TABLE, new UserGroupConfigRowMapper());
	}
}
