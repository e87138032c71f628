/*
 * Maps a renrotix_element row to the element class named by its kind column. kindOf and
 * parentPathOf produce the kind and parent_path values that RenrotixElementJdbcDAO writes, so
 * reading and writing share this class. Aspects and nodes fetch their aspect and top level through
 * the ElementDAOHolder while mapping, so mapping one node also maps its aspect and that aspect's
 * top level.
 */
package com.renrotix.dao.impl.element;

import com.renrotix.dao.impl.datasheet.RoleSetDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.Datasheet;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.element.RenrotixProcess;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.model.type.RenrotixTopLevelElementType;
import com.renrotix.util.ScopeEntityUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.RowMapper;

/**
 * Turns a renrotix_element row into the element of its kind. Types, layout and title entry (from the
 * type's datasheet) and the role set and aspect (with its top level) of a node are loaded at once; the parent and children of a node and the two ends of a
 * connection are loaded on first use, so loading one element does not load its whole tree.
 */
public class ElementRowMapper implements RowMapper<RenrotixElement> {

	/**
	 * These are the stored kind values: mapRow switches on them and kindOf returns them, so both
	 * must match what the rows hold.
	 */
	public static final String OBJECT = "OBJECT";
	public static final String PROCESS = "PROCESS";
	public static final String ASPECT = "ASPECT";
	public static final String NODE = "NODE";
	public static final String CONNECTION = "CONNECTION";

	private final ElementDAOHolder elementDAOHolder;
	private final TypeDAOHolder typeDAOs;
	private final RoleSetDAO roleSetDAO;

	public ElementRowMapper(ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs, RoleSetDAO roleSetDAO) {
		this.elementDAOHolder = elementDAOHolder;
		this.typeDAOs = typeDAOs;
		this.roleSetDAO = roleSetDAO;
	}

	@Override
	public RenrotixElement mapRow(ResultSet rs, int rowNum) throws SQLException {
		// A null kind makes the string switch throw NullPointerException, and an unlisted value
		// reaches the default branch and its IllegalStateException.
		String kind = rs.getString("kind");
		long typeId = rs.getLong("data_type_id");
		RenrotixElement element;
		switch (kind) {
			case OBJECT:
			case PROCESS:
				// OBJECT and PROCESS share this branch and differ only in the class built.
				RenrotixTopLevelElement topLevel = kind.equals(OBJECT) ? new RenrotixObject() : new RenrotixProcess();
				topLevel.setRenrotixType((RenrotixTopLevelElementType) typeDAOs.get(typeId));
				element = topLevel;
				break;
			case ASPECT:
				RenrotixAspect aspect = new RenrotixAspect();
				aspect.setRenrotixType((RenrotixAspectType) typeDAOs.get(typeId));
				aspect.setTopLevel((RenrotixTopLevelElement) elementDAOHolder.get(rs.getLong("top_level_id")));
				element = aspect;
				break;
			case NODE:
				// A null parent_id arrives as 0, which LoadedNode.getParent treats as no parent
				// through its parentId > 0 test.
				LoadedNode node = new LoadedNode(rs.getLong("parent_id"));
				node.setRenrotixType((RenrotixNodeType) typeDAOs.get(typeId));
				RenrotixAspect nodeAspect = (RenrotixAspect) elementDAOHolder.get(rs.getLong("aspect_id"));
				node.setAspect(nodeAspect);
				// The node's top level comes from its aspect, not from the node's own top_level_id
				// column.
				node.setTopLevel(nodeAspect.getTopLevel());
				node.setParentPath(rs.getString("parent_path"));
				long templateId = rs.getLong("template_id");
				// wasNull refers to the last getLong, so each getLong and wasNull pair must stay
				// adjacent.
				node.setTemplateId(rs.wasNull() ? null : templateId);
				long roleSetId = rs.getLong("role_set_id");
				node.setRoleSet(rs.wasNull() ? null : roleSetDAO.get(roleSetId));
				element = node;
				break;
			case CONNECTION:
				// Only the end ids are kept here; the nodes themselves are fetched when an end is
				// first read or set.
				LoadedConnection connection = new LoadedConnection(rs.getLong("source_node_id"), rs.getLong("target_node_id"));
				connection.setRenrotixType((RenrotixConnectionType) typeDAOs.get(typeId));
				long connectionTemplateId = rs.getLong("template_id");
				connection.setTemplateId(rs.wasNull() ? null : connectionTemplateId);
				element = connection;
				break;
			default:
				throw new IllegalStateException("Unknown element kind " + kind + " of element " + rs.getLong("id"));
		}
		// Layout and title entry stay unset when their column is null or the element has no data
		// type, and so no datasheet.
		Datasheet datasheet = element.getDataType() == null ? null : element.getDatasheet();
		long layoutId = rs.getLong("layout_id");
		if (!rs.wasNull() && datasheet != null) {
			element.setLayout(ScopeEntityUtils.findById(datasheet.getLayouts(), layoutId));
		}
		long titleEntryId = rs.getLong("title_entry_id");
		if (!rs.wasNull() && datasheet != null) {
			element.setTitleEntry(datasheet.getEntryMap().get(titleEntryId));
		}
		// The common columns are filled last; the id is set here before the element leaves mapRow,
		// which LoadedNode.getCurrentChildren relies on.
		element.setId(rs.getLong("id"));
		element.setName(rs.getString("name"));
		element.setState(EState.createFrom(rs.getInt("state")));
		element.setDateCreated(rs.getTimestamp("date_created"));
		element.setValidUntil(rs.getTimestamp("valid_until"));
		return element;
	}

	/**
	 * The checks run in order object, process, aspect, node, and anything else is reported as
	 * CONNECTION.
	 */
	public static String kindOf(RenrotixElement element) {
		if (element.getIsObject()) {
			return OBJECT;
		}
		if (element.getIsProcess()) {
			return PROCESS;
		}
		if (element.getIsAspect()) {
			return ASPECT;
		}
		return element.getIsNode() ? NODE : CONNECTION;
	}

	/**
	 * @return the ancestor ids from the root down as ",,1,5", the form RenrotixNode parses
	 */
	public static String parentPathOf(RenrotixNode node) {
		// A node without ancestors gives just ",,".
		return ",," + node.getAllParentIds().stream().map(String::valueOf).collect(Collectors.joining(","));
	}

	/**
	 * Calling setParent or setChildren, even with null, marks that part as loaded, so the lazy
	 * fetch never overwrites a value a caller has set.
	 */
	private class LoadedNode extends RenrotixNode {

		private final long parentId;
		private boolean parentLoaded;
		private boolean childrenLoaded;

		LoadedNode(long parentId) {
			this.parentId = parentId;
		}

		@Override
		public RenrotixNode getParent() {
			if (!parentLoaded) {
				// After the first call the flag is set, so later calls never query again, even
				// when the parent is null.
				setParent(parentId > 0 ? (RenrotixNode) elementDAOHolder.get(parentId) : null);
			}
			return super.getParent();
		}

		@Override
		public void setParent(RenrotixNode parent) {
			parentLoaded = true;
			super.setParent(parent);
		}

		@Override
		public List<RenrotixNode> getCurrentChildren() {
			if (!childrenLoaded) {
				// The children are fetched by this node's id from the node DAO on the first call
				// only.
				setChildren(elementDAOHolder.getNodeDAO().findAllChildren(getId()));
			}
			return super.getCurrentChildren();
		}

		@Override
		public void setChildren(List<RenrotixNode> children) {
			childrenLoaded = true;
			super.setChildren(children);
		}
	}

	private class LoadedConnection extends RenrotixConnection {

		private final long sourceNodeId;
		private final long targetNodeId;
		/**
		 * One flag covers both ends, so reading either end loads both.
		 */
		private boolean loaded;

		LoadedConnection(long sourceNodeId, long targetNodeId) {
			this.sourceNodeId = sourceNodeId;
			this.targetNodeId = targetNodeId;
		}

		@Override
		public RenrotixNode getSourceNode() {
			load();
			return super.getSourceNode();
		}

		@Override
		public RenrotixNode getTargetNode() {
			load();
			return super.getTargetNode();
		}

		@Override
		public void setSourceNode(RenrotixNode sourceNode) {
			// load runs first so that a later lazy load cannot replace the node the caller sets
			// here.
			load();
			super.setSourceNode(sourceNode);
		}

		@Override
		public void setTargetNode(RenrotixNode targetNode) {
			load();
			super.setTargetNode(targetNode);
		}

		private void load() {
			if (!loaded) {
				// The flag is set before the setters run because the overridden setters call load
				// again; set afterwards, the calls would recurse without end.
				loaded = true;
				setSourceNode((RenrotixNode) elementDAOHolder.get(sourceNodeId));
				setTargetNode((RenrotixNode) elementDAOHolder.get(targetNodeId));
			}
		}
	}
}
