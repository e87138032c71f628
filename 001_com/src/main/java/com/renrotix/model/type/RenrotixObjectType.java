/*
 * Top-level element type flagged by isObjectType; it inherits isDataType true.
 */
package com.renrotix.model.type;

public class RenrotixObjectType extends RenrotixTopLevelElementType {

	@Override
	public boolean isObjectType() {
		return true;
	}

}
