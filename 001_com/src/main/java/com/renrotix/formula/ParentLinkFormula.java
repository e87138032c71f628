/*
 * For a connection element, picks the node at the end named by the stored direction and returns it
 * as a one-item ELEMENT_LINKS value. checkElement guards evaluate, getPossibleTypesOf and
 * getStateChangeDependencies, and throws IllegalArgumentException for anything but a connection.
 * containsNonExistingReference reports that same case, and a null element, as true instead of
 * throwing. Both dependency methods yield one dependency that ties the entry's value to the final
 * state change of that end node.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EDirection;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.proxy.Locator;

import java.util.Collections;
import java.util.List;

/**
 * This expression represents the node of a connection in the given direction. Only valid for connections
 */
public class ParentLinkFormula implements IExpression {

    private final EDirection direction;

    public ParentLinkFormula(final EDirection direction) {
        this.direction = direction;
    }

    /**
     * A null element fails here with NullPointerException rather than with the
     * IllegalArgumentException.
     */
    private static void checkElement(final RenrotixElement element) {
        if (!element.getIsConnection()) {
            throw new IllegalArgumentException("PARENTLINK can only be referenced from connections.");
        }
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        checkElement(params.getElement());
        // The cast is reached only after checkElement has confirmed a connection.
        final RenrotixConnection connection = (RenrotixConnection) params.getElement();
        final var target = connection.getNodeByDirection(this.direction);
        return new ScalarValueWithState(Collections.singletonList(Locator.createLocator(target)));
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        checkElement(params.getElement());
        return EValueType.ELEMENT_LINKS.getAsList();
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // The result reads no datasheet value of the node, so the value dependencies are the same
        // single state-change dependency.
        return getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        checkElement(currentElement);
        final RenrotixConnection connection = (RenrotixConnection) currentElement;
        // Anchored on the end node with no entry, firing on its FINAL_STATE_CHANGE and updating
        // the current entry's value.
        return Collections.singletonList(dependencyEnvironment.getDependencyBuilder().anchor(connection.getNodeByDirection(this.direction), null,
                ChangeAction.STATE_CHANGE, ActionDetail.FINAL_STATE_CHANGE).updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE).build());
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // The null test comes first, so getIsConnection is never called on null.
        return currentElement == null || !currentElement.getIsConnection();
    }

    @Override
    public boolean containsPrevNextFunction() {
        return false;
    }
}
