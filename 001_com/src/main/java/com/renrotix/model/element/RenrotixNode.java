package com.renrotix.model.element;

import com.renrotix.model.ScopeElementUtils;
import com.renrotix.model.datasheet.DatasheetRoleSet;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixNodeType;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in the tree of an aspect. The node type only gives its level; the datasheet comes from
 * the aspect type.
 */
public class RenrotixNode extends RenrotixElement {

	private RenrotixTopLevelElement topLevel;
	private RenrotixAspect aspect;
	private RenrotixNode parent;
	private RenrotixNodeType renrotixType;
	private DatasheetRoleSet roleSet;
	private Long templateId;
	/**
	 * Ids of the ancestors from the root down, stored as ",,1,5" (see ScopeElementUtils.getParentIds).
	 */
	private String parentPath = ",,";
	private List<RenrotixNode> children = new ArrayList<>();

	public RenrotixTopLevelElement getTopLevel() {
		return topLevel;
	}

	public void setTopLevel(RenrotixTopLevelElement topLevel) {
		this.topLevel = topLevel;
	}

	public RenrotixAspect getAspect() {
		return aspect;
	}

	public void setAspect(RenrotixAspect aspect) {
		this.aspect = aspect;
	}

	/**
	 * Null for a root node of the aspect.
	 */
	public RenrotixNode getParent() {
		return parent;
	}

	public void setParent(RenrotixNode parent) {
		this.parent = parent;
	}

	@Override
	public RenrotixNodeType getRenrotixType() {
		return renrotixType;
	}

	public void setRenrotixType(RenrotixNodeType renrotixType) {
		this.renrotixType = renrotixType;
	}

	@Override
	public RenrotixAspectType getDataType() {
		return getAspect().getRenrotixType();
	}

	/**
	 * Null if the node's roles are not configured.
	 */
	public DatasheetRoleSet getRoleSet() {
		return roleSet;
	}

	public void setRoleSet(DatasheetRoleSet roleSet) {
		this.roleSet = roleSet;
	}

	/**
	 * Id of the node this one was created from, or null.
	 */
	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	/**
	 * Ancestor ids from the root down, without this node; a root node gives an empty list.
	 */
	public List<Long> getAllParentIds() {
		return ScopeElementUtils.getParentIds(parentPath);
	}

	/**
	 * The ancestor ids followed by this node's own id: every node whose rights reach this node.
	 */
	public List<Long> getParentPathIds() {
		List<Long> ids = new ArrayList<>(getAllParentIds());
		ids.add(getId());
		return ids;
	}

	/**
	 * Direct children, terminated ones included.
	 */
	public void setChildren(List<RenrotixNode> children) {
		this.children = children;
	}

	/**
	 * Direct children that are not terminated.
	 */
	public List<RenrotixNode> getCurrentChildren() {
		return ScopeElementUtils.findAllCurrent(children);
	}

	/**
	 * All current descendants, depth first; below a terminated child nothing is collected.
	 */
	public List<RenrotixNode> getAllCurrentChildren() {
		List<RenrotixNode> result = new ArrayList<>();
		for (RenrotixNode child : getCurrentChildren()) {
			result.add(child);
			result.addAll(child.getAllCurrentChildren());
		}
		return result;
	}

	@Override
	public boolean getIsNode() {
		return true;
	}

}
