package com.renrotix.model.cache;

import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

/**
 * Where an element hangs, by ids, and its name: its top level element, aspect, node and parent
 * node. An id that does not apply (no aspect of a top level element, no parent of a root node, no
 * node of an aspect) is 0.
 */
public class ParentAndName {

	private final Long id;
	private final String name;
	private final Long topLevelId;
	private final Long aspectId;
	private final Long nodeId;
	private final Long parentId;

	public ParentAndName(RenrotixElement element) {
		this.id = element.getId();
		this.name = element.getName();
		if (element.getIsNode()) {
			RenrotixNode node = (RenrotixNode) element;
			this.topLevelId = node.getTopLevel().getId();
			this.aspectId = node.getAspect().getId();
			this.nodeId = node.getId();
			this.parentId = node.getParent() == null ? 0L : node.getParent().getId();
		} else if (element.getIsAspect()) {
			this.topLevelId = ((RenrotixAspect) element).getTopLevel().getId();
			this.aspectId = element.getId();
			this.nodeId = 0L;
			this.parentId = 0L;
		} else {
			this.topLevelId = element.getIsTopLevel() ? element.getId() : 0L;
			this.aspectId = 0L;
			this.nodeId = 0L;
			this.parentId = 0L;
		}
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Long getTopLevelId() {
		return topLevelId;
	}

	public Long getAspectId() {
		return aspectId;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public Long getParentId() {
		return parentId;
	}

	public boolean isTopLevel() {
		return id.equals(topLevelId);
	}
}
