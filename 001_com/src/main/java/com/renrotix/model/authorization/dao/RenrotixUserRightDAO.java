package com.renrotix.model.authorization.dao;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.authorization.rights.RenrotixUserRight;
import com.renrotix.model.authorization.rights.RenrotixUserRightWithConnectionIdRowMapper;
import com.renrotix.util.LongRowMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The user rights of table renrotix_user_right: a user's right through a connection (its
 * connection_id) on the connection's target element.
 */
public class RenrotixUserRightDAO extends JdbcBasedDAO {

	public static final String TABLE = "renrotix_user_right";

	public RenrotixUserRightDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	public List<RenrotixUserRight> findAllByConnectionId(Long connectionId) {
		return jdbc.getJdbcOperations().query("select id, user_id, target_element_id from " + TABLE
				+ " where connection_id = ?", new RenrotixUserRightWithConnectionIdRowMapper(connectionId), connectionId);
	}

	public List<RenrotixUserRight> findAllByConnections(Set<Long> connectionIds) {
		List<RenrotixUserRight> rights = new ArrayList<>();
		for (Long connectionId : connectionIds) {
			rights.addAll(findAllByConnectionId(connectionId));
		}
		return rights;
	}

	/**
	 * Inserts the given rights in one batch; their ids are not read back.
	 */
	public void persistRights(Set<RenrotixUserRight> rights) {
		List<Object[]> args = new ArrayList<>();
		for (RenrotixUserRight right : rights) {
			args.add(new Object[] {right.getUserId(), right.getConnectionId(), right.getTargetElementId()});
		}
		jdbc.getJdbcOperations().batchUpdate("insert into " + TABLE
				+ " (user_id, connection_id, target_element_id) values (?, ?, ?)", args);
	}

	/**
	 * Deletes the given rights by user and connection, so rights whose id was never read back are
	 * found too.
	 */
	public void deleteRights(Set<RenrotixUserRight> rights) {
		List<Object[]> args = new ArrayList<>();
		for (RenrotixUserRight right : rights) {
			args.add(new Object[] {right.getUserId(), right.getConnectionId()});
		}
		jdbc.getJdbcOperations().batchUpdate("delete from " + TABLE + " where user_id = ? and connection_id = ?", args);
	}

	/**
	 * @return the distinct types of the connections through which the user has a right on one of
	 * the target nodes, limited to the given connection types
	 */
	public List<Long> findAllConnectionTypeIdsForUserIdAndTargetNodeIdsAndConnectionTypeIds(Long userId,
			List<Long> targetNodeIds, List<Long> connectionTypeIds) {
		return findAllConnectionTypeIdsForUserIdsAndTargetNodeIdsAndConnectionTypeIds(
				Collections.singletonList(userId), targetNodeIds, connectionTypeIds);
	}

	public List<Long> findAllConnectionTypeIdsForUserIdsAndTargetNodeIdsAndConnectionTypeIds(List<Long> userIds,
			List<Long> targetNodeIds, List<Long> connectionTypeIds) {
		if (CollectionUtils.isEmpty(userIds) || CollectionUtils.isEmpty(targetNodeIds)
				|| CollectionUtils.isEmpty(connectionTypeIds)) {
			return new ArrayList<>();
		}
		return jdbc.query("select distinct c.data_type_id from " + TABLE + " r join renrotix_element c on c.id = r.connection_id"
				+ " where r.user_id in (:userIds) and r.target_element_id in (:nodeIds) and c.data_type_id in (:typeIds)",
				params("userIds", userIds, "nodeIds", targetNodeIds, "typeIds", connectionTypeIds), new LongRowMapper());
	}
}
