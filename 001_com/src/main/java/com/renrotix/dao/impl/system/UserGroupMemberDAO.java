/*
 * Keeps the link rows between user accounts and account groups: bulk inserts and deletes for lists
 * of users and groups, lookups in both directions, and member counts. The counting queries join
 * system_user so that terminated accounts are not counted, while the plain lookups return every
 * link row.
 */
package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.util.LongRowMapper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Memberships of users in account groups (groups are system users too), table user_group_member.
 * "Current" counts only members whose user is not terminated.
 */
public class UserGroupMemberDAO extends JdbcBasedDAO {

	public static final String TABLE = "user_group_member";

	public UserGroupMemberDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * Makes every given user a member of every given group; existing memberships stay as they are.
	 */
	public void persist(List<Long> userIds, List<Long> groupIds, Date dateCreated) {
		// Builds the cross product: 2 users and 3 groups give 6 rows, all with the same
		// date_created.
		List<Object[]> args = new ArrayList<>();
		for (Long userId : userIds) {
			for (Long groupId : groupIds) {
				args.add(new Object[] {userId, groupId, new Timestamp(dateCreated.getTime())});
			}
		}
		// Skips the batch when either list is empty; the PostgreSQL "on conflict do nothing"
		// clause leaves an existing user and group pair untouched instead of failing.
		if (!args.isEmpty()) {
			jdbc.getJdbcOperations().batchUpdate("insert into " + TABLE + " (user_id, user_group_id, date_created)"
					+ " values (?, ?, ?) on conflict (user_id, user_group_id) do nothing", args);
		}
	}

	public void deleteByUserIdsAndGroupIds(List<Long> userIds, List<Long> groupIds) {
		// Deletes every pair of a listed user and a listed group; an empty list on either side
		// leaves nothing to delete, so no statement runs.
		if (userIds.isEmpty() || groupIds.isEmpty()) {
			return;
		}
		jdbc.update("delete from " + TABLE + " where user_id in (:userIds) and user_group_id in (:groupIds)",
				params("userIds", userIds, "groupIds", groupIds));
	}

	public void deleteByGroupId(Long groupId) {
		jdbc.getJdbcOperations().update("delete from " + TABLE + " where user_group_id = ?", groupId);
	}

	public List<Long> findAllGroupIdsByUserId(Long userId) {
		return jdbc.getJdbcOperations().query("select user_group_id from " + TABLE + " where user_id = ?",
				new LongRowMapper(), userId);
	}

	public List<Long> findAllUserIdsByGroupId(Long groupId) {
		return jdbc.getJdbcOperations().query("select user_id from " + TABLE + " where user_group_id = ?",
				new LongRowMapper(), groupId);
	}

	public List<Long> findAllGroupIdsByUserIds(List<Long> userIds) {
		if (userIds.isEmpty()) {
			return new ArrayList<>();
		}
		// distinct collapses a group shared by several of the users; an empty list returns an
		// empty result without a query.
		return jdbc.query("select distinct user_group_id from " + TABLE + " where user_id in (:userIds)",
				params("userIds", userIds), new LongRowMapper());
	}

	public List<Long> findAllUserIdsByGroupIds(List<Long> groupIds) {
		if (groupIds.isEmpty()) {
			return new ArrayList<>();
		}
		return jdbc.query("select distinct user_id from " + TABLE + " where user_group_id in (:groupIds)",
				params("groupIds", groupIds), new LongRowMapper());
	}

	public int countCurrentByGroupId(Long groupId) {
		// Only members whose account has a null valid_until are counted; count(*) always yields
		// one row, so the Integer unboxes.
		return jdbc.getJdbcOperations().queryForObject("select count(*) from " + TABLE + " m join "
				+ SystemUserDAO.TABLE + " u on u.id = m.user_id where m.user_group_id = ? and u.valid_until is null",
				Integer.class, groupId);
	}

	public int countCurrentByTenantIdAndGroupId(Long tenantId, Long groupId) {
		return jdbc.getJdbcOperations().queryForObject("select count(*) from " + TABLE + " m join "
				+ SystemUserDAO.TABLE + " u on u.id = m.user_id where m.user_group_id = ? and u.tenant_id = ?"
				+ " and u.valid_until is null", Integer.class, groupId, tenantId);
	}

}
