/*
 * Looks up the user groups that the accounts of the current element belong to and returns them as
 * a list of element links. Evaluation first checks that the requested type can take an
 * element-link list. It then runs a chain of DAO lookups: element id to user ids, user ids to
 * group ids, and group ids to group users, dropping duplicates by each group's node id. The single
 * dependency ties this entry's value to account-group changes on the same element, so membership
 * changes trigger recomputation. There are no state-change dependencies.
 */
package com.renrotix.formula;

import com.renrotix.dao.util.SystemDAOHolder;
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
 * Reads all groups the accounts of the current element are members of.  If there is no such account,
 * returns an empty result.
 */
public class AccountGroupsFormula implements IExpression {

    private static final Logger logger = LoggerFactory.getLogger(AccountGroupsFormula.class);

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        // Type detection and the allowed types are the same here: only ELEMENT_LINKS.
        return getAllowedTypes();
    }

    protected List<EValueType> getAllowedTypes() {
        return EValueType.ELEMENT_LINKS.getAsList();
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        final List<EValueType> possibleTypes = getPossibleTypesOf(params);
        // A requested type that cannot take an element-link list is treated as a formula error. It
        // is logged with the entry id and a parse exception is thrown, rather than a fallback
        // value being returned.
        if (params.getType().canNotBeReferencedBy(possibleTypes)) {
            AccountGroupsFormula.logger.error("Parse exception on entry with id " + params.getEntry().getId());
            throw RenrotixParseExceptionFactory.create(params, possibleTypes);
        }

        // collect all groups, keyed by their node id so each group appears only once
        final Map<Long, Locator> links = new HashMap<>();
        final SystemDAOHolder systemDAOs = params.getSystemDAOs();
        // Each lookup feeds the next one: users are found through this element's id, and their ids
        // select the group ids whose users are loaded below.
        final List<Long> userIds = systemDAOs.getUser().findAllCurrentIdsByMyNodeIdAndNoGroup(params.getElement().getId());
        final List<Long> groupIds = systemDAOs.getUserGroupMember().findAllGroupIdsByUserIds(userIds);
        for (final SystemUser group : systemDAOs.getUser().getAll(groupIds)) {
            // If two accounts share a group, both puts use the same node id key, so only one
            // locator remains. Result order follows HashMap iteration, so it is not stable between
            // calls.
            links.put(group.getMyNode().getId(), Locator.createLocator(group.getMyNode()));
        }
        // The map's values are copied into a new ArrayList so the result is an ordinary list that
        // does not depend on the map.
        return new ScalarValueWithState(new ArrayList<>(links.values()));
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement,
                                             final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        // An account-group change anchored on the current element marks the current entry's value
        // for update; this is the only route by which membership changes reach this formula.
        return Collections.singletonList(dependencyEnvironment.getDependencyBuilder()
                                                              .anchor(currentElement, ChangeAction.ACCOUNT_GROUP_CHANGE)
                                                              .updates(currentElement, currentEntry,
                                                                       ChangeAction.VALUE_CHANGE)
                                                              .build());
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement,
                                                        final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        // Empty, because the formula reads no other entries whose state could change.
        return Collections.emptyList();
    }

    /**
     * No reference to another entry allowed.
     */
    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement,
                                                final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        return false;
    }

    @Override
    public boolean containsPrevNextFunction() {
        return false;
    }

}
