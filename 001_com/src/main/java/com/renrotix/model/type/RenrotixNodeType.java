package com.renrotix.model.type;

/**
 * A level of the node tree of an aspect type. It has no datasheet of its own; its nodes use the
 * aspect type's.
 */
public class RenrotixNodeType extends RenrotixType {

	@Override
	public boolean isNodeType() {
		return true;
	}

}
