package com.renrotix.model.authorization.modify;

import com.renrotix.model.element.RenrotixElement;

/**
 * Authorizes modify operations. For example structure modifications.
 */
public interface IModifyElementFilter {

	/**
	 * Returns true if the current user can create a new type of specified class.
	 */
	public boolean canCreateType(Class type);

	/**
	 * Returns true if the current user can create a new element of given type under the specified parent element.
	 */
	public boolean canCreateElement(Class elementType, RenrotixElement parent, boolean createImaginaryState);

	/**
	 * Returns true if the current user can create a new connection between the given source and target node.
	 */
	public boolean canCreateConnection(RenrotixElement source, RenrotixElement target, boolean createImaginaryState);

	/**
	 * Returns true if the current user can copy the specified element (and its subtree) as child under specified parent.
	 */
	public boolean canCopy(RenrotixElement parent, RenrotixElement toCopy, boolean makeImaginary);

	/**
	 * Returns true if the current user can delete an element.
	 */
	public boolean canDelete(RenrotixElement element);
}
