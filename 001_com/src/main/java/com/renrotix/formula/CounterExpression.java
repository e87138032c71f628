/*
 * Placeholder expression behind the COUNTER and COUNTERIF formulas. It optionally wraps a string
 * expression and a condition expression. evaluate only validates: the condition must be able to
 * yield CONDITION or BOOLEAN, and the string reference must be able to yield STRING. COUNTER
 * without a condition may only sit on imaginary elements, and the requested type must be one the
 * inherited type logic allows. It then returns a fallback value rather than a count. The
 * dependency methods merge the dependencies of whichever of the two wrapped expressions are
 * present.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public class CounterExpression extends AbstractPlaceHolderExpression {
    /**
     * The result may be typed as STRING or NUMBER; other requested types are rejected in evaluate.
     */
    private final static List<EValueType> ALLOWED_TYPES= List.of(EValueType.STRING,EValueType.NUMBER);

    /**
     * Null when the formula has no argument; every use below checks for null first.
     */
    private final IExpression stringReference;
    /**
     * Null for plain COUNTER; a non-null condition marks COUNTERIF and lifts the imaginary-element
     * restriction below.
     */
    private final IExpression conditionReference;

    public CounterExpression(IExpression expression, IExpression condition) {
        stringReference = expression;
        conditionReference = condition;
    }

    public CounterExpression(IExpression expression) {
        this(expression,null);
    }

    public CounterExpression() {
        this((IExpression) null,null);
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return ALLOWED_TYPES;
    }

    @Override
    public ScalarValueWithState evaluate(EvaluateParams params) {
        if(conditionReference!=null) {
            // Asks for the condition's possible types on a clone whose type is set to STRING, so
            // the caller's params keep their requested type.
            final List<EValueType> t=conditionReference.getPossibleTypesOf(params.clone().applyType(EValueType.STRING));
            if(!t.contains(EValueType.CONDITION) && !t.contains(EValueType.BOOLEAN)) {
                throw new IllegalArgumentException("COUNTERIF formulas can only use String and Boolean, not "+String.join(", ",EValueType.collectTitles(t)));
            }
        }
        if(stringReference!=null) {
            final List<EValueType> t=stringReference.getPossibleTypesOf(params.clone().applyType(EValueType.STRING));
            if(!t.contains(EValueType.STRING)) {
                throw new IllegalArgumentException("COUNTER formulas can only use String, not "+String.join(", ",EValueType.collectTitles(t)));
            }
        }
        // Only COUNTER without a condition is tied to imaginary elements; with a condition this
        // check is skipped for any element.
        if(!params.getDependencyVertex().getElement().getIsImaginary() && this.conditionReference==null) {
            throw new IllegalStateException("Placeholder formula COUNTER can only be saved on imaginary elements.");
        }

        // Checks the requested result type against the inherited type logic, e.g. asking for a
        // DATE fails here with the list of allowed types in the message.
        final List<EValueType> possibleTypes = this.getPossibleTypesOf(params);
        if(!possibleTypes.contains(params.getType())) {
            throw new IllegalArgumentException("Type " + params.getType()
                    + " is not allowed for entry " + params.getEntry().getTitle()
                    + ", allowed here one of " + possibleTypes);
        }
        // No counting happens here; the caller gets the fallback value for the requested type.
        return ScalarValueWithState.createFallbackValue(params.getType());
    }

    @Override
    public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        // String-reference dependencies come first, then condition dependencies; with neither
        // argument the list is empty.
        final List<Dependency2> deps=new ArrayList<>();
        if(stringReference!=null) {
            deps.addAll(stringReference.getDependencies(currentElement,currentEntry,dependencyEnvironment));
        }
        if(conditionReference!=null) {
            deps.addAll(conditionReference.getDependencies(currentElement,currentEntry,dependencyEnvironment));
        }
        return deps;
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
        final List<Dependency2> deps=new ArrayList<>();
        if(stringReference!=null) {
            deps.addAll(stringReference.getStateChangeDependencies(currentElement,currentEntry,dependencyEnvironment));
        }
        if(conditionReference!=null) {
            deps.addAll(conditionReference.getStateChangeDependencies(currentElement,currentEntry,dependencyEnvironment));
        }
        return deps;
    }

}
