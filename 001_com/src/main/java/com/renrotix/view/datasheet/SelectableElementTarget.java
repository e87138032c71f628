/*
 * Pairs an element link with a selection flag and exposes the link's name and id as a named
 * entity, so a list of links can carry a checked state per entry.
 */
package com.renrotix.view.datasheet;

import com.renrotix.model.INamedEntity;
import com.renrotix.model.proxy.ElementLinkProxy;

public class SelectableElementTarget implements INamedEntity {

	private ElementLinkProxy target;
	private boolean selected;

	public SelectableElementTarget(final ElementLinkProxy target, final boolean selected) {
		this.target = target;
		this.selected = selected;
	}

	public ElementLinkProxy getTarget() {
		return target;
	}

	public void setTarget(final ElementLinkProxy target) {
		this.target = target;
	}

	/**
	 * Returns the same flag as isSelected, so both getter styles read one value.
	 */
	public boolean getSelected() {
		return selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	@Override
	public String getName() {
		return target.getName();
	}

	@Override
	public String getDebugName() {
		return getName();
	}

	@Override
	public Long getId() {
		return target.getId();
	}
}
