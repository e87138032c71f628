/*
 * Marks a top-level element as a process: getIsProcess returns true.
 */
package com.renrotix.model.element;

public class RenrotixProcess extends RenrotixTopLevelElement {

	@Override
	public boolean getIsProcess() {
		return true;
	}

}
