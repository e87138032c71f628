package com.renrotix.model.type;

import com.renrotix.model.datasheet.Datasheet;

/**
 * A type that holds a datasheet: top-level element, aspect and connection types.
 */
public abstract class RenrotixDataType extends RenrotixType {

	private Datasheet datasheet;

	public Datasheet getDatasheet() {
		return datasheet;
	}

	public void setDatasheet(Datasheet datasheet) {
		this.datasheet = datasheet;
	}

	@Override
	public boolean isDataType() {
		return true;
	}

}
