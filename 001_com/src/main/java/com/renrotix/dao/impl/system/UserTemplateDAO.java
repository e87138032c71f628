/*
 * Reads and writes templates for new users, together with the group ids each one lists in
 * user_template_group. Reads go through the private query, whose condition must not start with
 * "and", and through mapRow, which runs one more query per template for its group ids and loads
 * the login source through the ElementDAOHolder. persist writes the template row first because the
 * group rows need its id.
 */
package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.system.UserTemplate;
import com.renrotix.util.LongRowMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The templates of new users, table user_template, with the account groups they join in table
 * user_template_group.
 */
public class UserTemplateDAO extends JdbcBasedDAO {

	private static final String GROUPS = "user_template_group";

	private final ElementDAOHolder elementDAOHolder;

	public UserTemplateDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.elementDAOHolder = elementDAOHolder;
	}

	public List<UserTemplate> findAllByLoginSourceIds(List<Long> loginSourceIds) {
		// An empty id list returns an empty result without a query.
		if (loginSourceIds.isEmpty()) {
			return new ArrayList<>();
		}
		return query("login_source_id in (:ids)", params("ids", loginSourceIds));
	}

	/**
	 * @return the templates that make new users join at least one group
	 */
	public List<UserTemplate> findAllWithGroups() {
		return query("id in (select user_template_id from " + GROUPS + ")", params());
	}

	/**
	 * Inserts a template without id (and sets the new id on it) or updates the stored one; its
	 * groups replace the stored ones.
	 */
	public void persist(UserTemplate template) {
		Map<String, Object> columns = params("name", template.getName(),
				"login_source_id", template.getLoginSource() == null ? null : template.getLoginSource().getId());
		if (template.getId() == null) {
			// A null login source is stored as NULL; executeAndReturnKey supplies the generated id
			// that the group rows below need.
			template.setId(getInsert("user_template").executeAndReturnKey(columns).longValue());
		} else {
			columns.put("id", template.getId());
			jdbc.update("update user_template set name = :name, login_source_id = :login_source_id where id = :id", columns);
			// The old group rows are deleted and the current set is written below, so afterwards
			// the stored groups are exactly getGroupIds, and a group dropped from the set is
			// removed.
			jdbc.getJdbcOperations().update("delete from " + GROUPS + " where user_template_id = ?", template.getId());
		}
		List<Object[]> args = new ArrayList<>();
		for (Long groupId : template.getGroupIds()) {
			args.add(new Object[] {template.getId(), groupId});
		}
		jdbc.getJdbcOperations().batchUpdate("insert into " + GROUPS + " (user_template_id, group_id) values (?, ?)", args);
	}

	private List<UserTemplate> query(String condition, Map<String, Object> params) {
		return jdbc.query("select * from user_template where " + condition + " order by id", params, this::mapRow);
	}

	private UserTemplate mapRow(ResultSet rs, int rowNum) throws SQLException {
		UserTemplate template = new UserTemplate();
		template.setId(rs.getLong("id"));
		template.setName(rs.getString("name"));
		long loginSourceId = rs.getLong("login_source_id");
		// getLong gives 0 for NULL, so wasNull decides whether a login source is set; the element
		// with that id must be a node for the cast.
		template.setLoginSource(rs.wasNull() ? null : (RenrotixNode) elementDAOHolder.get(loginSourceId));
		// Group ids come sorted ascending, and the LinkedHashSet keeps that order.
		template.setGroupIds(new LinkedHashSet<>(jdbc.getJdbcOperations().query("select group_id from " + GROUPS
				+ " where user_template_id = ? order by group_id", new LongRowMapper(), template.getId())));
		return template;
	}
}
