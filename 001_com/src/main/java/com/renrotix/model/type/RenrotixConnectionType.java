/*
 * Data type that answers true to isConnectionType and holds a datasheet.
 */
package com.renrotix.model.type;

public class RenrotixConnectionType extends RenrotixDataType {

	@Override
	public boolean isConnectionType() {
		return true;
	}

}
