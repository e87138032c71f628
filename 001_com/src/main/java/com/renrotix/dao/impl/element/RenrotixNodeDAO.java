package com.renrotix.dao.impl.element;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class RenrotixNodeDAO extends RenrotixElementJdbcDAO<RenrotixNode> {

	/**
	 * Joins the current connections c (of kind :connectionKind) between the node :nodeId and a node e,
	 * and e's aspect a.
	 */
	private static final String CONNECTED = " and e.valid_until is null and exists (select 1 from " + TABLE + " c, " + TABLE
			+ " a where c.kind = :connectionKind and c.valid_until is null"
			+ " and ((c.source_node_id = :nodeId and c.target_node_id = e.id) or (c.target_node_id = :nodeId and c.source_node_id = e.id))"
			+ " and a.id = e.aspect_id and a.data_type_id = :aspectTypeId";

	public RenrotixNodeDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
		super(dataSource, elementDAOHolder, typeDAOs, ElementRowMapper.NODE);
	}

	/**
	 * @return the direct children of the node, terminated ones included
	 */
	public List<RenrotixNode> findAllChildren(Long parentId) {
		return query(" and e.parent_id = :parentId order by e.id", params("parentId", parentId));
	}

	public List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId) {
		return findAllCurrentRootNodesByTleId(tleId, false);
	}

	/**
	 * @param ignoreImaginary true leaves out imaginary root nodes
	 */
	public List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId, Boolean ignoreImaginary) {
		return query(" and e.top_level_id = :tleId and e.parent_id is null and e.valid_until is null"
				+ (Boolean.TRUE.equals(ignoreImaginary) ? " and e.state <> :imaginary" : "")
				+ " order by e.id", params("tleId", tleId));
	}

	/**
	 * @return the current nodes in the given states and of an aspect of the given type that a current
	 * connection (imaginary or not, unless null) links with the given node
	 */
	public List<RenrotixNode> findAllCurrentConnectedNodesByAspectType(Long nodeId, Long aspectTypeId,
			Boolean isConnectionImaginary, List<EState> states) {
		return findConnected("", nodeId, aspectTypeId, null, isConnectionImaginary, states);
	}

	public List<RenrotixNode> findAllCurrentConnectedNodesByAspectTypeAndConnectionType(Long nodeId, Long aspectTypeId,
			Long connectionTypeId, Boolean isConnectionImaginary, List<EState> states) {
		return findConnected(" and c.data_type_id = :connectionTypeId", nodeId, aspectTypeId, connectionTypeId,
				isConnectionImaginary, states);
	}

	private List<RenrotixNode> findConnected(String connectionCondition, Long nodeId, Long aspectTypeId,
			Long connectionTypeId, Boolean isConnectionImaginary, List<EState> states) {
		if (states.isEmpty()) {
			return new ArrayList<>();
		}
		Map<String, Object> params = params("nodeId", nodeId, "aspectTypeId", aspectTypeId,
				"connectionTypeId", connectionTypeId, "states", EState.toIntList(states),
				"connectionKind", ElementRowMapper.CONNECTION);
		return query(CONNECTED + connectionCondition + imaginaryCondition("c", isConnectionImaginary)
				+ ") and e.state in (:states) order by e.id", params);
	}
}
