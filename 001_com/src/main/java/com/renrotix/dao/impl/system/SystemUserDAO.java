/*
 * Reads system accounts, telling account groups apart by account type and current accounts by a
 * null valid_until, and updates two account flags. The private query and queryIds build each
 * select as "where true" plus the caller's conditions in id order, and both fill in the :group
 * parameter that the GROUP and NO_GROUP fragments use. Each mapped account also runs a role query
 * on system_user_role and, when it has a home node, an element lookup through the
 * ElementDAOHolder.
 */
package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.EAuthenticationType;
import com.renrotix.model.ERight;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.system.EAccountType;
import com.renrotix.system.SystemRole;
import com.renrotix.system.SystemUser;
import com.renrotix.util.LongRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The accounts of table system_user. Account groups are accounts of type GROUP; a user's home node
 * (my_node_id) is the element that stands for the user, the roles are in system_user_role. An
 * account is current while its valid_until is null.
 */
public class SystemUserDAO extends JdbcBasedDAO {

	public static final String TABLE = "system_user";

	/**
	 * Each fragment starts with " and", so fragments chain after "where true" in any order.
	 */
	private static final String CURRENT = " and valid_until is null";
	private static final String GROUP = " and account_type = :group";
	private static final String NO_GROUP = " and account_type <> :group";

	private final ElementDAOHolder elementDAOHolder;

	public SystemUserDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.elementDAOHolder = elementDAOHolder;
	}

	/**
	 * The conditions may use the parameter :group (the account type of groups) besides the given
	 * ones; so may those of {@link #queryIds}.
	 */
	private List<SystemUser> query(String conditions, Map<String, Object> params) {
		// The map must accept put; the group type name is added on every call, even when the
		// conditions do not use it.
		params.put("group", EAccountType.GROUP.name());
		return jdbc.query("select * from " + TABLE + " where true" + conditions + " order by id", params, this::mapRow);
	}

	private List<Long> queryIds(String column, String conditions, Map<String, Object> params) {
		params.put("group", EAccountType.GROUP.name());
		// Rows are ordered by account id even when another column is selected, so the result
		// follows the accounts' order.
		return jdbc.query("select " + column + " from " + TABLE + " where true" + conditions + " order by id", params,
				new LongRowMapper());
	}

	/**
	 * There is no valid_until filter, so terminated accounts are found too; an unknown id gives
	 * null.
	 */
	public SystemUser get(Long id) {
		List<SystemUser> users = query(" and id = :id", params("id", id));
		return users.isEmpty() ? null : users.get(0);
	}

	public List<SystemUser> getAll(Collection<Long> ids) {
		// An empty collection returns a new empty list without running a query.
		return ids.isEmpty() ? new ArrayList<>() : query(" and id in (:ids)", params("ids", ids));
	}

	/**
	 * @return the current account with the given user name, or null
	 */
	public SystemUser findByUsername(String username) {
		// Only a current account matches; if several current accounts share the name, the one with
		// the lowest id is returned.
		List<SystemUser> users = query(" and username = :username" + CURRENT, params("username", username));
		return users.isEmpty() ? null : users.get(0);
	}

	public List<SystemUser> findAllCurrentGroups() {
		return query(GROUP + CURRENT, params());
	}

	public List<SystemUser> findAllCurrentGroupsByTenantId(Long tenantId) {
		return query(GROUP + CURRENT + " and tenant_id = :tenantId", params("tenantId", tenantId));
	}

	public List<Long> findAllCurrentGroupIdsByMyNodeId(Long nodeId) {
		// This method and the next split the current accounts on one home node: this one returns
		// the groups, the next one every account that is not a group.
		return queryIds("id", GROUP + CURRENT + " and my_node_id = :nodeId", params("nodeId", nodeId));
	}

	public List<Long> findAllCurrentIdsByMyNodeIdAndNoGroup(Long nodeId) {
		return queryIds("id", NO_GROUP + CURRENT + " and my_node_id = :nodeId", params("nodeId", nodeId));
	}

	public List<Long> findAllCurrentIdsByMyNodeIds(Collection<Long> nodeIds) {
		return nodeIds.isEmpty() ? new ArrayList<>()
				: queryIds("id", CURRENT + " and my_node_id in (:nodeIds)", params("nodeIds", nodeIds));
	}

	/**
	 * Terminated accounts count too; accounts without a home node are left out and shared nodes
	 * repeat, so ids [1, 2, 3] with nodes 7, null and 7 give [7, 7].
	 */
	public List<Long> findAllMyNodeIdsByIds(Collection<Long> ids) {
		return ids.isEmpty() ? new ArrayList<>()
				: queryIds("my_node_id", " and id in (:ids) and my_node_id is not null", params("ids", ids));
	}

	/**
	 * @return the current accounts that are members of the group
	 */
	public List<SystemUser> findAllCurrentMembersByGroupId(Long groupId) {
		// Membership is read straight from user_group_member; only the member account must be
		// current, and the group's own state is not checked.
		return query(CURRENT + " and id in (select user_id from " + UserGroupMemberDAO.TABLE
				+ " where user_group_id = :groupId)", params("groupId", groupId));
	}

	/**
	 * Sets is_group_member of the given accounts from their rows in user_group_member.
	 */
	public void updateGroupMembershipByIds(List<Long> ids) {
		if (!ids.isEmpty()) {
			// exists is true when the account is in any group at all, so the flag mirrors the
			// membership rows as they stand and belongs after those rows have been changed.
			jdbc.update("update " + TABLE + " u set is_group_member = exists (select 1 from " + UserGroupMemberDAO.TABLE
					+ " m where m.user_id = u.id) where u.id in (:ids)", params("ids", ids));
		}
	}

	public void updateActiveById(Long id, boolean active) {
		jdbc.update("update " + TABLE + " set active = :active where id = :id", params("active", active, "id", id));
	}

	private SystemUser mapRow(ResultSet rs, int rowNum) throws SQLException {
		SystemUser user = new SystemUser();
		user.setId(rs.getLong("id"));
		user.setUsername(rs.getString("username"));
		user.setRealName(rs.getString("real_name"));
		user.setEmail(rs.getString("email"));
		// getLong gives 0 for a SQL NULL; wasNull turns that into a null tenant id.
		long tenantId = rs.getLong("tenant_id");
		user.setTenantId(rs.wasNull() ? null : tenantId);
		long myNodeId = rs.getLong("my_node_id");
		if (!rs.wasNull()) {
			// The cast needs the element with that id to be a node.
			user.setMyNode((RenrotixNode) elementDAOHolder.get(myNodeId));
		}
		user.setHashVersion(rs.getInt("hash_version"));
		user.setPasswordHash(rs.getString("password_hash"));
		String accountType = rs.getString("account_type");
		user.setAccountType(accountType == null ? null : EAccountType.valueOf(accountType));
		String authenticationType = rs.getString("authentication_type");
		user.setAuthenticationType(authenticationType == null ? null : EAuthenticationType.valueOf(authenticationType));
		// getObject keeps a SQL NULL as null, while the getBoolean calls below turn NULL into
		// false.
		user.setCanCreateTopLevelElements((Boolean) rs.getObject("can_create_top_level_elements"));
		user.setCanAdministrateRenrotix((Boolean) rs.getObject("can_administrate_renrotix"));
		user.setCanAdministrateTenants(rs.getBoolean("can_administrate_tenants"));
		user.setIsGroupMember(rs.getBoolean("is_group_member"));
		user.setActive(rs.getBoolean("active"));
		user.setDeactivated(rs.getBoolean("deactivated"));
		String maxRight = rs.getString("max_right");
		user.setMaxRight(maxRight == null ? null : ERight.getRightFor(maxRight));
		user.setDateCreated(rs.getTimestamp("date_created"));
		user.setValidUntil(rs.getTimestamp("valid_until"));
		Set<SystemRole> roles = new HashSet<>();
		// Each role carries only its id; its other fields are left unset.
		for (Long roleId : jdbc.getJdbcOperations().query("select role_id from system_user_role where user_id = ?",
				new LongRowMapper(), user.getId())) {
			SystemRole role = new SystemRole();
			role.setId(roleId);
			roles.add(role);
		}
		user.setRoles(roles);
		return user;
	}
}
