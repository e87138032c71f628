/*
 * Validates that an element may be renamed by running checks in a fixed order and throwing on the
 * first failure: a null element or a connection gives IllegalArgumentException, and missing write
 * access under the given filter gives Shiro's AuthorizationException.
 */
package com.renrotix.validation;

import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import org.apache.shiro.authz.AuthorizationException;

/**
 * Checks for existence of a title entry and also for write access
 */
public class RenameElementValidator {

	public static void checkForRenaming(RenrotixElement element, IElementRightFilter filter, SystemUser user) {
		if (element == null) {
			throw new IllegalArgumentException("No element found.");
		}

		if (element.getIsConnection()) {
			throw new IllegalArgumentException("Element " + element.getDebugName() + " is a connection.");
		}

		if (!filter.isWriteable(element)) {
			throw new AuthorizationException("User " + user.getDebugName() + " has no write access to element " + element.getDebugName());
		}

		// Renaming is refused only when both hold: a title entry is set and the element is not
		// imaginary; an imaginary element with a title entry passes.
		if (element.getTitleEntry() != null && !element.getIsImaginary()) {
			throw new IllegalArgumentException("Deny renaming of name " + element.getDebugName() + " due title entry " + element.getTitleEntry().getDebugName());
		}
	}
}
