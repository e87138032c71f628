/*
 * Reads tenants from table tenant, one by id whatever its state, or all current ones in id order,
 * mapping every row with the same mapRow.
 */
package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.system.Tenant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The tenants of table tenant; a tenant is current while its valid_until is null.
 */
public class TenantDAO extends JdbcBasedDAO {

	public static final String TABLE = "tenant";

	public TenantDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	public Tenant get(Long id) {
		// There is no valid_until filter, so a terminated tenant is returned too; an unknown id
		// gives null.
		List<Tenant> tenants = jdbc.getJdbcOperations().query("select * from " + TABLE + " where id = ?", this::mapRow, id);
		return tenants.isEmpty() ? null : tenants.get(0);
	}

	public List<Tenant> findAllCurrent() {
		return jdbc.getJdbcOperations().query("select * from " + TABLE + " where valid_until is null order by id",
				this::mapRow);
	}

	private Tenant mapRow(ResultSet rs, int rowNum) throws SQLException {
		Tenant tenant = new Tenant();
		tenant.setId(rs.getLong("id"));
		tenant.setName(rs.getString("name"));
		tenant.setLongName(rs.getString("long_name"));
		// getObject keeps a NULL limit as null where getLong would give 0; the cast holds only
		// while the driver returns a Long for these columns.
		tenant.setStandardAccounts((Long) rs.getObject("standard_accounts"));
		tenant.setConcurrentAccounts((Long) rs.getObject("concurrent_accounts"));
		tenant.setGroupAccounts((Long) rs.getObject("group_accounts"));
		tenant.setFileStorageLimit((Long) rs.getObject("file_storage_limit"));
		return tenant;
	}
}
