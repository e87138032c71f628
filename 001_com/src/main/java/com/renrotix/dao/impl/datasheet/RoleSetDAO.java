/*
 * Loads one role set by id in two queries: first its datasheet_role_set row, with the datasheet
 * resolved through the type holder, then its roles, each linked back to the set. A missing set row
 * returns null, and the roles query then never runs.
 */
package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.datasheet.DatasheetRoleSet;
import com.renrotix.util.ScopeEntityUtils;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The role sets of table datasheet_role_set with their roles (table datasheet_role): each role
 * shows a layout of the set's datasheet to the users connected by a connection type.
 */
public class RoleSetDAO extends JdbcBasedDAO {

	private final TypeDAOHolder typeDAOs;

	public RoleSetDAO(DataSource dataSource, TypeDAOHolder typeDAOs) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.typeDAOs = typeDAOs;
	}

	public DatasheetRoleSet get(Long id) {
		List<DatasheetRoleSet> roleSets = jdbc.getJdbcOperations().query("select * from datasheet_role_set where id = ?",
				(rs, i) -> {
					DatasheetRoleSet roleSet = new DatasheetRoleSet();
					roleSet.setId(rs.getLong("id"));
					roleSet.setName(rs.getString("name"));
					roleSet.setDatasheet(typeDAOs.findByDatasheetId(rs.getLong("datasheet_id")).getDatasheet());
					return roleSet;
				}, id);
		if (roleSets.isEmpty()) {
			return null;
		}
		// The set is fully built before its roles are read because the role mapper reads this
		// set's datasheet layouts and stores the set on each role.
		DatasheetRoleSet roleSet = roleSets.get(0);
		// Ordering by idx makes the list position match each role's idx, so a role with idx 0
		// comes first.
		roleSet.setRoles(jdbc.getJdbcOperations().query("select * from datasheet_role where role_set_id = ? order by idx",
				(rs, i) -> {
					DatasheetRole role = new DatasheetRole();
					role.setId(rs.getLong("id"));
					role.setName(rs.getString("name"));
					role.setIdx(rs.getInt("idx"));
					// layout_id is matched against the layouts already held by the set's
					// datasheet, so no layout query is issued per role.
					role.setLayout(ScopeEntityUtils.findById(roleSet.getDatasheet().getLayouts(), rs.getLong("layout_id")));
					role.setConnectionType(typeDAOs.getConnectionType().get(rs.getLong("connection_type_id")));
					role.setOnLoginNodes(rs.getBoolean("on_login_nodes"));
					role.setRoleSet(roleSet);
					return role;
				}, id));
		return roleSet;
	}
}
