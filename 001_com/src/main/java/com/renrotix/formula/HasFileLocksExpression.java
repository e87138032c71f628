/*
 * Boolean formula that reports whether the element being evaluated has any locked files. It checks
 * that the requested type is one of the boolean types and asks the attachment data access object
 * for the lock count. The result is true when that count is above zero. It declares no
 * dependencies, so stored results are not refreshed by the dependency system when locks change.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

public class HasFileLocksExpression  implements IExpression {

    @Override
    public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
        return this.getAllowedTypes();
    }

    protected List<EValueType> getAllowedTypes() {
        return EValueType.BOOL_TYPES;
    }

    @Override
    public ScalarValueWithState evaluate(EvaluateParams params) {
        if (!this.getAllowedTypes().contains(params.getType())) {
            // The message lists the titles of the allowed boolean types next to the requested
            // type.
            throw new IllegalArgumentException("HAS_FILELOCKS can only result in " + String.join(", ", EValueType.collectTitles(this.getAllowedTypes())) + " not in " + params.getType());
        }
        // Counts locks for the element context rather than the element itself.
        final int numLockedFiles=params.getAttachmentDAO().countFileLocksByElement(params.getElementContext());
        // Any positive count gives true; zero gives false.
        return new ScalarValueWithState(numLockedFiles>0);
    }

    @Override
    public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        // Returns no dependencies, so a change in file locks alone does not mark this entry for
        // re-evaluation through the dependency system.
        return Collections.emptyList();
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        return Collections.emptyList();
    }

    @Override
    public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        return false;
    }

    @Override
    public boolean containsPrevNextFunction() {
        return false;
    }
}
