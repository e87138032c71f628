/*
 * Two static UI helpers: a localized label for an element state, and a rename check that turns any
 * exception from the validator into false.
 */
package com.renrotix.mobile;

import com.renrotix.locale.I18n;
import com.renrotix.model.EState;
import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.validation.RenameElementValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI helper methods for mobile apps
 */

public final class ElementHelper {

    private static final Logger logger = LoggerFactory.getLogger(ElementHelper.class);

    public static String getElementStateName(EState state) {
        // The message key is "datasheet.state." followed by the state's toString value.
        return I18n.message("datasheet.state." + state.toString());
    }

    /**
     * Renaming needs both a passing validator and a state that allows renaming. Any exception,
     * including one from a null element, yields false and is logged only at trace level.
     */
    public static boolean canRenameElement(SystemUser currentUser, RenrotixElement element, IElementRightFilter filter) {
        try {
            RenameElementValidator.checkForRenaming(element, filter, currentUser);
            return element.getState().elementCanBeRenamed();
        } catch (Exception e) {
            logger.trace("Renaming of element " + (element == null ? null : element.getDebugName()) + " not allowed", e);
            return false;
        }
    }
}
