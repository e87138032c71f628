/*
 * Marks a top-level element as an object: getIsObject returns true.
 */
package com.renrotix.model.element;

public class RenrotixObject extends RenrotixTopLevelElement {

	@Override
	public boolean getIsObject() {
		return true;
	}

}
