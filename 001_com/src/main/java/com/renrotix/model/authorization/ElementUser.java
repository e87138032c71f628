package com.renrotix.model.authorization;

import com.renrotix.model.authorization.api.IElementUser;

/**
 * Base of the element user service. The visibility and authorship lookups are left to the
 * service that extends it.
 */
public abstract class ElementUser implements IElementUser {
}
