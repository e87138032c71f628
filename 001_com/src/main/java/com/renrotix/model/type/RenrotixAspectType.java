/*
 * Aspect data type that lists the node types of its node tree and answers true to isAspectType.
 */
package com.renrotix.model.type;

import java.util.ArrayList;
import java.util.List;

public class RenrotixAspectType extends RenrotixDataType {

	/**
	 * The node levels from the top down.
	 */
	private List<RenrotixNodeType> nodeTypes = new ArrayList<>();

	public List<RenrotixNodeType> getNodeTypes() {
		return nodeTypes;
	}

	/**
	 * Replaces the whole list, so a list obtained earlier from getNodeTypes no longer belongs to
	 * this type.
	 */
	public void setNodeTypes(List<RenrotixNodeType> nodeTypes) {
		this.nodeTypes = nodeTypes;
	}

	@Override
	public boolean isAspectType() {
		return true;
	}

}
