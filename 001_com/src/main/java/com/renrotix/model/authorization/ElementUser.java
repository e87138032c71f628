package com.renrotix.model.authorization;

import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.authorization.api.IElementUser;

/**
 * Base of the element user service: gives access to the type DAOs the visibility and authorship
 * lookups work on. The lookups themselves are left to the service that extends it.
 */
public abstract class ElementUser implements IElementUser {

	private final TypeDAOHolder typeDAOs;

	protected ElementUser(TypeDAOHolder typeDAOs) {
		this.typeDAOs = typeDAOs;
	}

	@Override
	public TypeDAOHolder getTypeDAOs() {
		return typeDAOs;
	}
}
