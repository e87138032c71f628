/*
 * Top-level element type flagged by isProcessType; it inherits isDataType true.
 */
package com.renrotix.model.type;

public class RenrotixProcessType extends RenrotixTopLevelElementType {

	@Override
	public boolean isProcessType() {
		return true;
	}

}
