/*
 * Formula for user datasheets that lists the members of all groups the user belongs to. From the
 * element's id it looks up the user's current group ids, then the member user ids of those groups,
 * then the users themselves. It returns a link to each user's node. It is recomputed when the
 * account's group membership changes and reports no state dependencies and no missing references.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.exceptions.RenrotixParseExceptionFactory;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.Locator;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A formula for use in user datasheets. It determines the members of the groups the user currently belongs to.
 */
public class GroupMembersFormula implements IExpression{
    private static final Logger logger = LoggerFactory.getLogger(GroupMembersFormula.class);

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return this.getAllowedTypes();
    }

    protected List<EValueType> getAllowedTypes() {
        return EValueType.ELEMENT_LINKS.getAsList();
    }

    @Override
    public ScalarValueWithState evaluate(EvaluateParams params) {
        final List<EValueType> possibleTypes = this.getPossibleTypesOf(params);
        // Fails with a parse exception when the requested type cannot be referenced by
        // ELEMENT_LINKS, logging the entry id first.
        if (params.getType().canNotBeReferencedBy(possibleTypes)) {
            logger.error("Parse exception on entry with id " + params.getEntry().getId());
            throw RenrotixParseExceptionFactory.create(params, possibleTypes);
        } else {
            // Keyed by node id so a user who belongs to several of the groups appears only once;
            // the result order follows this HashMap.
            final Map<Long, Locator> links = new HashMap<>();
            // The evaluated element's id is used as the user's node id to find that user's current
            // groups.
            final List<Long> groupIds = params.getSystemDAOs().getUser().findAllCurrentGroupIdsByMyNodeId(params.getElement().getId());
            final List<Long> userIds = params.getSystemDAOs().getUserGroupMember().findAllUserIdsByGroupIds(groupIds);
            for(final SystemUser user:params.getSystemDAOs().getUser().getAll(userIds)){
                // Each user contributes a locator for its own node, not for the user record.
                links.put(user.getMyNode().getId(), Locator.createLocator(user.getMyNode()));
            }
            // With no groups or no members the result is an empty list, not an unset value.
            return new ScalarValueWithState(new ArrayList<>(links.values()));
        }
    }

    @Override
    public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        // A single dependency: a group change on the current element's account triggers a value
        // update of this entry on the same element.
        return Collections.singletonList(dependencyEnvironment.getDependencyBuilder().anchor(currentElement, ChangeAction.ACCOUNT_GROUP_CHANGE).updates(currentElement,currentEntry,ChangeAction.VALUE_CHANGE).build());
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return false;
    }

    @Override
    public boolean containsPrevNextFunction() {
        return false;
    }

}
