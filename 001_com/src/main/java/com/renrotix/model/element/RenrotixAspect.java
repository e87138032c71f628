/*
 * Models an aspect under a top-level element, typed by an aspect type that is both its element
 * type and the holder of its datasheet. getIsAspect returns true so code can branch on the element
 * kind.
 */
package com.renrotix.model.element;

import com.renrotix.model.type.RenrotixAspectType;

/**
 * An aspect of a top-level element. Its nodes share the aspect type's datasheet.
 */
public class RenrotixAspect extends RenrotixElement {

	private RenrotixTopLevelElement topLevel;
	private RenrotixAspectType renrotixType;

	public RenrotixTopLevelElement getTopLevel() {
		return topLevel;
	}

	public void setTopLevel(RenrotixTopLevelElement topLevel) {
		this.topLevel = topLevel;
	}

	@Override
	public RenrotixAspectType getRenrotixType() {
		return renrotixType;
	}

	public void setRenrotixType(RenrotixAspectType renrotixType) {
		this.renrotixType = renrotixType;
	}

	/**
	 * Returns the same aspect type as getRenrotixType, so the inherited getDatasheet reads that
	 * type's datasheet.
	 */
	@Override
	public RenrotixAspectType getDataType() {
		return getRenrotixType();
	}

	@Override
	public boolean getIsAspect() {
		return true;
	}

}
