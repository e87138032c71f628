package com.renrotix.util;

import com.renrotix.model.authorization.ElementUser;
import com.renrotix.model.authorization.api.IElementRightUpdater;

/**
 * Hands out the user services: the element user (visibility, authorship) and the right updater.
 */
public class RenrotixUserManager {

	private final ElementUser elementUser;
	private final IElementRightUpdater rightUpdater;

	public RenrotixUserManager(ElementUser elementUser, IElementRightUpdater rightUpdater) {
		this.elementUser = elementUser;
		this.rightUpdater = rightUpdater;
	}

	public ElementUser getElementUser() {
		return elementUser;
	}

	public IElementRightUpdater getRightUpdater() {
		return rightUpdater;
	}
}
