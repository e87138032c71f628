package com.renrotix.model.element;

import com.renrotix.model.type.RenrotixTopLevelElementType;

/**
 * Root of an element tree; either a {@link RenrotixObject} or a {@link RenrotixProcess}.
 */
public abstract class RenrotixTopLevelElement extends RenrotixElement {

	private RenrotixTopLevelElementType renrotixType;

	@Override
	public RenrotixTopLevelElementType getRenrotixType() {
		return renrotixType;
	}

	public void setRenrotixType(RenrotixTopLevelElementType renrotixType) {
		this.renrotixType = renrotixType;
	}

	@Override
	public RenrotixTopLevelElementType getDataType() {
		return getRenrotixType();
	}

	@Override
	public boolean getIsTopLevel() {
		return true;
	}

}
