package com.renrotix.dao.impl.element;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.diagram.NodeGraphStructure;
import com.renrotix.model.element.RenrotixNode;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Which nodes belong to a node graph structure, table node_graph_structure_node.
 */
public class NodeGraphStructureDAO extends JdbcBasedDAO {

	public NodeGraphStructureDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the structure the node belongs to, or null
	 */
	public NodeGraphStructure findNodeGraphStructureByNode(RenrotixNode node) {
		Integer count = jdbc.getJdbcOperations().queryForObject(
				"select count(*) from node_graph_structure_node where node_id = ?", Integer.class, node.getId());
		return count > 0 ? new NodeGraphStructure() : null;
	}
}
