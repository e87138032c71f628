/*
 * Finds connection rows by appending condition fragments to the base select of
 * RenrotixElementJdbcDAO, with the kind fixed to CONNECTION. Each finder joins the fragments it
 * needs and passes the matching named parameters, and query adds :kind and :imaginary. Rows are
 * mapped by ElementRowMapper, so the source and target nodes of a result load only when first
 * read.
 */
package com.renrotix.dao.impl.element;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.authorization.dao.RenrotixUserRightDAO;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * Connections between two nodes. "At a node" means the node is the source or the target; "with
 * right" means user rights were granted through the connection.
 */
public class RenrotixConnectionDAO extends RenrotixElementJdbcDAO<RenrotixConnection> {

	/**
	 * :nodeId appears twice, and the single nodeId parameter binds both places.
	 */
	private static final String AT_NODE = " and (e.source_node_id = :nodeId or e.target_node_id = :nodeId)";

	private static final String CURRENT = " and e.valid_until is null";

	/**
	 * The node at the other end than :nodeId lies in an aspect of type :aspectTypeId.
	 */
	private static final String OTHER_END_IN_ASPECT_TYPE = " and exists (select 1 from " + TABLE + " n, " + TABLE + " a"
			+ " where n.id = (case when e.source_node_id = :nodeId then e.target_node_id else e.source_node_id end)"
			+ " and a.id = n.aspect_id and a.data_type_id = :aspectTypeId)";

	/**
	 * Only whether a right row references the connection matters, not how many such rows exist.
	 */
	private static final String WITH_RIGHT = " and exists (select 1 from " + RenrotixUserRightDAO.TABLE
			+ " r where r.connection_id = e.id)";

	public RenrotixConnectionDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
		super(dataSource, elementDAOHolder, typeDAOs, ElementRowMapper.CONNECTION);
	}

	/**
	 * @return every connection at the node, terminated ones included
	 */
	public List<RenrotixConnection> findAllFor(RenrotixNode node) {
		// There is no valid_until condition, so terminated connections are returned as well.
		return query(AT_NODE, params("nodeId", node.getId()));
	}

	public List<RenrotixConnection> findAllCurrentByNodeId(Long nodeId) {
		return query(AT_NODE + CURRENT, params("nodeId", nodeId));
	}

	public List<RenrotixConnection> findAllCurrentBySourceNodeIdAndConnectionTypeId(Long sourceNodeId, Long connectionTypeId) {
		return query(" and e.source_node_id = :nodeId and e.data_type_id = :typeId" + CURRENT,
				params("nodeId", sourceNodeId, "typeId", connectionTypeId));
	}

	public List<RenrotixConnection> findAllCurrentByTargetNodeIdAndConnectionTypeId(Long targetNodeId, Long connectionTypeId) {
		return query(" and e.target_node_id = :nodeId and e.data_type_id = :typeId" + CURRENT,
				params("nodeId", targetNodeId, "typeId", connectionTypeId));
	}

	public List<RenrotixConnection> findAllCurrentByNodeAndConnectionTypeAndImaginaryState(Long nodeId,
			Long connectionTypeId, Boolean isImaginary) {
		// A null isImaginary adds no state condition, so both imaginary and other connections
		// match.
		return query(AT_NODE + " and e.data_type_id = :typeId" + CURRENT + imaginaryCondition("e", isImaginary),
				params("nodeId", nodeId, "typeId", connectionTypeId));
	}

	public List<RenrotixConnection> findAllCurrentByNodeAndTargetAspectTypeAndImaginaryState(Long nodeId,
			Long targetAspectTypeId, Boolean isImaginary) {
		// For a connection whose source and target are both nodeId, the case expression picks the
		// target, so nodeId's own aspect is the one tested.
		return query(AT_NODE + CURRENT + OTHER_END_IN_ASPECT_TYPE + imaginaryCondition("e", isImaginary),
				params("nodeId", nodeId, "aspectTypeId", targetAspectTypeId));
	}

	/**
	 * @param targetAspectTypeId null for connections to nodes of every aspect type
	 */
	public List<RenrotixConnection> findAllCurrentByNodeAndConnectionTypeAndTargetAspectType(Long nodeId,
			Long connectionTypeId, Long targetAspectTypeId) {
		// With a null targetAspectTypeId the fragment is left out, and the null aspectTypeId
		// parameter is then unused.
		return query(AT_NODE + " and e.data_type_id = :typeId" + CURRENT
				+ (targetAspectTypeId == null ? "" : OTHER_END_IN_ASPECT_TYPE),
				params("nodeId", nodeId, "typeId", connectionTypeId, "aspectTypeId", targetAspectTypeId));
	}

	/**
	 * This runs one query per node, so a connection between two listed nodes is added twice, once
	 * for each end.
	 */
	public List<RenrotixConnection> findAllCurrentByNodesAndConnectionTypeAndTargetAspectType(List<RenrotixNode> nodes,
			Long connectionTypeId, Long targetAspectTypeId) {
		List<RenrotixConnection> connections = new ArrayList<>();
		for (RenrotixNode node : nodes) {
			connections.addAll(findAllCurrentByNodeAndConnectionTypeAndTargetAspectType(node.getId(), connectionTypeId,
					targetAspectTypeId));
		}
		return connections;
	}

	public List<RenrotixConnection> findAllCurrentWithRightByTypeIdAndTargetNodeId(Long connectionTypeId, Long targetNodeId) {
		// This and the next finder differ only in the imaginary test: false here and true there.
		return query(" and e.data_type_id = :typeId and e.target_node_id = :nodeId" + CURRENT + imaginaryCondition("e", false) + WITH_RIGHT,
				params("typeId", connectionTypeId, "nodeId", targetNodeId));
	}

	public List<RenrotixConnection> findAllImaginaryWithRightByTypeIdAndTargetNodeId(Long connectionTypeId, Long targetNodeId) {
		return query(" and e.data_type_id = :typeId and e.target_node_id = :nodeId" + CURRENT + imaginaryCondition("e", true) + WITH_RIGHT,
				params("typeId", connectionTypeId, "nodeId", targetNodeId));
	}
}
