/*
 * Declares right checks: a RenrotixRightsCounter for one element and participant, and a list of
 * strings from validating the current elements for several participants.
 */
package com.renrotix.model.authorization;

import com.renrotix.model.authorization.rights.RenrotixRightsCounter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import java.util.List;

public interface IRenrotixUserRightValidator {
    RenrotixRightsCounter calculateRight(RenrotixElement element, SystemUser participant);

    List<String> validateCurrentElementsFor(List<SystemUser> participants);
}
