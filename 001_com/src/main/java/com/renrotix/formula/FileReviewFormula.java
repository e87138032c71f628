/*
 * Formula that builds a file review value. It checks that the requested type is FILE_REVIEW,
 * evaluates the wrapped expression to get a list of issues, and deserializes the stored
 * configuration string into a file review. It then sets the issues on that review and returns it
 * in place of the wrapped value. Dependency and reference queries are passed straight to the
 * wrapped expression.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.FileReviewProxy;

import java.util.List;

public class FileReviewFormula implements IExpression {
    private final IExpression expression;
    /**
     * Serialized file review settings, turned into a fresh file review on every evaluation.
     */
    private final String config;

    public FileReviewFormula(final IExpression expression,final String config) {
        this.expression = expression;
        this.config = config;
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // Rejects any requested type other than FILE_REVIEW before the wrapped expression is
        // evaluated.
        if (!this.getAllowedTypes().contains(params.getType())) {
            throw new IllegalArgumentException("Type " + params.getType() + " is not allowed here, allowed here one of " + this.getAllowedTypes());
        }
        final ScalarValueWithState value=this.expression.evaluate(params);
        // The cast assumes the FILE_REVIEW deserializer returns a FileReviewProxy; anything else
        // fails with ClassCastException.
        FileReviewProxy fileReview= (FileReviewProxy) EDatasheetType.FILE_REVIEW.deserialize(config);
        // The wrapped value is used as the issue list without a type check, so it must be a List.
        fileReview.setIssues((List) value.getValue());
        // Reuses the wrapped result object, so its state is kept and only the value is swapped for
        // the review.
        value.setValue(fileReview);
        return value;
    }

    protected List<EValueType> getAllowedTypes() {
        return EValueType.FILE_REVIEW.getAsList();
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return EValueType.FILE_REVIEW.getAsList();
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return this.expression.getDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return this.expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }


    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        return this.expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        return this.expression.containsPrevNextFunction();
    }




}
