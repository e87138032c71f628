package com.renrotix.model.element;

import com.renrotix.model.EDirection;
import com.renrotix.model.type.RenrotixConnectionType;

/**
 * A directed link from a source node to a target node.
 */
public class RenrotixConnection extends RenrotixElement {

	private RenrotixNode sourceNode;
	private RenrotixNode targetNode;
	private RenrotixConnectionType renrotixType;
	private Long templateId;

	public RenrotixNode getSourceNode() {
		return sourceNode;
	}

	public void setSourceNode(RenrotixNode sourceNode) {
		this.sourceNode = sourceNode;
	}

	public RenrotixNode getTargetNode() {
		return targetNode;
	}

	public void setTargetNode(RenrotixNode targetNode) {
		this.targetNode = targetNode;
	}

	@Override
	public RenrotixConnectionType getRenrotixType() {
		return renrotixType;
	}

	public void setRenrotixType(RenrotixConnectionType renrotixType) {
		this.renrotixType = renrotixType;
	}

	@Override
	public RenrotixConnectionType getDataType() {
		return getRenrotixType();
	}

	/**
	 * Id of the connection this one was created from, or null.
	 */
	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public Long getSourceAspectId() {
		return getSourceNode().getAspect().getId();
	}

	public Long getTargetAspectId() {
		return getTargetNode().getAspect().getId();
	}

	public Long getSourceTopLevelId() {
		return getSourceNode().getTopLevel().getId();
	}

	public Long getTargetTopLevelId() {
		return getTargetNode().getTopLevel().getId();
	}

	/**
	 * INCOMING gives the node the connection comes from (the source), OUTGOING the node it goes
	 * to (the target).
	 */
	public RenrotixNode getNodeByDirection(EDirection direction) {
		return direction == EDirection.INCOMING ? getSourceNode() : getTargetNode();
	}

	/**
	 * The end that is not the given node, compared by database id.
	 */
	public RenrotixNode getTheOtherEnd(RenrotixNode node) {
		return getSourceNode().hasSameDatabaseId(node) ? getTargetNode() : getSourceNode();
	}

	@Override
	public boolean getIsConnection() {
		return true;
	}

}
