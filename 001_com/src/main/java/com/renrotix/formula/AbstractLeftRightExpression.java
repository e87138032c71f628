package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * This defines an expression containing a left element and right element which are calculated. It specifies if the
 * types of each element must be equal or if there are some combinations allowed.
 */
public abstract class AbstractLeftRightExpression implements IExpression {

    /**
     * Unmodifiable list of all allowed combinations of types (result, left, right). By default only numbers can be
     * combined.
     */
    private static final List<List<EValueType>> ALLOWED_TYPE_COMBOS =
            new UnmodifiableListWithId<>(Collections.singletonList(List.of(EValueType.NUMBER, EValueType.NUMBER, EValueType.NUMBER)));

    /**
     * Some value types could have null elements. These types are described in this set as they have to be handled
     * differently compared to common types.
     */
    private static final Set<EValueType> POSSIBLY_INVALID_TYPES = EnumSet.of(EValueType.FILE_LINKS, EValueType.TRAFFIC_LIGHT);

    /**
     * Types for which two lists of equal size are combined element by element.
     */
    private static final Set<EValueType> VECTOR_TYPES = EnumSet.of(EValueType.NUMBER, EValueType.DATE, EValueType.STRING);

    /**
     * Operands are fixed at construction. evaluate() evaluates the left one before the right one,
     * and getDependencies() lists the left one's dependencies first.
     */
    private final IExpression left;
    private final IExpression right;

    protected AbstractLeftRightExpression(final IExpression left, final IExpression right) {
        this.left = left;
        this.right = right;
    }

    protected IExpression getLeft() {
        return left;
    }

    protected IExpression getRight() {
        return right;
    }

    /**
     * Checks if the current value can be evaluated. If a value is not valid (null) the evaluation can be ignored.
     *
     * @param value         the potential value to evaluate.
     * @param possibleTypes the possible types of value.
     * @return {@code true} if the value is not valid and none of the possible types can be handled if they are
     * invalid, {@code false} otherwise.
     * @see #getTypesWhichCanBeEvaluatedInvalid()
     */
    private boolean canNotBeEvaluated(final ScalarValueWithState value, final List<EValueType> possibleTypes) {
        // An operand that is not VALID stops the calculation unless at least one of its possible
        // types is in getTypesWhichCanBeEvaluatedInvalid(). It uses all the operand's possible
        // types, not just the one picked from the combination.
        return value.getState() != EntryValueState.VALID && !CollectionUtils.containsAny(possibleTypes, getTypesWhichCanBeEvaluatedInvalid());
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // The requested result type is checked before any operand is evaluated, so an unsupported
        // type throws without touching the operands.
        if (!getAllowedTypes().contains(params.getType())) {
            throw new IllegalArgumentException("Type " + params.getType().toString() +
                    " is not allowed here, allowed here one of " +
                    getAllowedTypes());
        }

        final List<EValueType> leftPossibleTypes = left.getPossibleTypesOf(params);
        final List<EValueType> rightPossibleTypes = right.getPossibleTypesOf(params);

        List<EValueType> usedTypes = null;
        // Each triple is (result, left, right). The first matching triple wins, so the order of
        // getAllowedTypeCombinations() acts as a priority.
        for (final List<EValueType> typeTriple : getAllowedTypeCombinations()) {
            if (typeTriple.get(0) == params.getType() &&
                    leftPossibleTypes.contains(typeTriple.get(1)) &&
                    rightPossibleTypes.contains(typeTriple.get(2))) {
                usedTypes = typeTriple;
                break;
            }
        }
        if (usedTypes == null) {
            throw new IllegalArgumentException("Cannot combine different types");
        }

        // Each operand is evaluated on its own clone of params, so the type chosen for that
        // operand is not applied to params or to the other operand.
        final ScalarValueWithState leftValue =
                left.evaluate(params.clone().applyType(usedTypes.get(1)));
        final ScalarValueWithState rightValue =
                right.evaluate(params.clone().applyType(usedTypes.get(2)));

        // Either operand failing the check yields the fallback of the requested type, and
        // calculate() is never called.
        if (canNotBeEvaluated(leftValue, leftPossibleTypes) || canNotBeEvaluated(rightValue, rightPossibleTypes)) {
            return ScalarValueWithState.createFallbackValue(params.getType());
        }

        final ScalarValueWithState result;
        try {
            // Only ArithmeticException (for example division by zero) is turned into a fallback
            // value. Any other exception propagates to the caller.
            result = calculate(params, leftValue, rightValue);
        } catch (final ArithmeticException ae) {
            // e.g. for modulo/divide
            return ScalarValueWithState.createFallbackValue(params.getType());
        }
        return result;
    }

    /**
     * @return the value types which are allowed as parameters for evaluating even if they are invalid (null).
     */
    protected Set<EValueType> getTypesWhichCanBeEvaluatedInvalid() {
        // Subclasses override this to let more or fewer invalid operands reach calculate().
        return POSSIBLY_INVALID_TYPES;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return ValueTypeDetector.getPossibleTypesOfLeftRightExpression(left, right, params, getAllowedTypeCombinations());
    }

    /**
     * @return the result types this expression can be evaluated to.
     */
    protected List<EValueType> getAllowedTypes() {
        // Default result type is NUMBER only. It must agree with the first element of the triples
        // in getAllowedTypeCombinations().
        return EValueType.NUMBER.getAsList();
    }

    /**
     * Default allows only NUMBER op NUMBER giving NUMBER. Subclasses supply other triples for
     * other type mixes.
     */
    protected List<List<EValueType>> getAllowedTypeCombinations() {
        return ALLOWED_TYPE_COMBOS;
    }

    /**
     * Calculate the expression based on the left and right values.
     *
     * @param params     the parameters which determine the expected return type.
     * @param leftValue  the left value of any type
     * @param rightValue the right value of any type
     * @return the result for the given left and right value.
     */
    protected ScalarValueWithState calculate(final EvaluateParams params, final ScalarValueWithState leftValue, final ScalarValueWithState rightValue) {
        // valueType is the value type of the entry being computed, and type is the requested
        // result type; the two can differ. valueType only affects the traffic light check.
        final EValueType valueType = params.getEntry().getType().getValueType();
        final EValueType type = params.getType();

        // This check runs before valid nulls are replaced by defaults, so it sees the original
        // null values.
        if (!checkIfCalculationIsPossible(valueType, type, leftValue, rightValue)) {
            return ScalarValueWithState.createFallbackValue(type);
        }

        // A valid null becomes the default of the result type, not of the operand's type. The
        // operand objects are changed in place.
        if (leftValue.isValidNull()) {
            leftValue.setValue(type.getDefaultValue());
        }
        if (rightValue.isValidNull()) {
            rightValue.setValue(type.getDefaultValue());
        }

        // List op scalar applies the scalar to each element, for example [1, 2] + 5 gives [6, 7].
        // An empty list gives an empty list.
        if (leftValue.getValue() instanceof List) {
            @SuppressWarnings("rawtypes")
            final List leftList = (List) leftValue.getValue();
            if (!(rightValue.getValue() instanceof List)) {
                final List<Object> result = new ArrayList<>();
                for (final Object element : leftList) {
                    result.add(calculateSingle(params, element, rightValue.getValue()));
                }
                return new ScalarValueWithState(result, EntryValueState.getStateForList());
            }
            // Two lists are paired element by element only for vector types of equal size, for
            // example [1, 2] + [10, 20] gives [11, 22]. Otherwise control falls through and both
            // whole lists go to calculateSingle().
            if (VECTOR_TYPES.contains(type)) {
                @SuppressWarnings("rawtypes")
                final List rightList = (List) rightValue.getValue();
                final int numLeft = leftList.size();
                final int numRight = rightList.size();
                if (numLeft == numRight) {
                    final List<Object> result = new ArrayList<>();
                    for (int i = 0; i < numLeft; i++) {
                        result.add(calculateSingle(params, leftList.get(i), rightList.get(i)));
                    }
                    return new ScalarValueWithState(result, EntryValueState.getStateForList());
                }
            }
        } else if (rightValue.getValue() instanceof List) {
            final List<Object> result = new ArrayList<>();
            for (final Object element : (List<?>) rightValue.getValue()) {
                result.add(calculateSingle(params, leftValue.getValue(), element));
            }
            return new ScalarValueWithState(result, EntryValueState.getStateForList());
        }
        // A scalar result is also given the list state.
        return new ScalarValueWithState(calculateSingle(params, leftValue.getValue(), rightValue.getValue()),
                EntryValueState.getStateForList());
    }

    /**
     * Calculates a single value.
     *
     * @param params     the parameters which determine the expected return type.
     * @param leftValue  is the value of the left element
     * @param rightValue is the value of the right element
     * @return the calculated value.
     */
    protected abstract Object calculateSingle(EvaluateParams params, Object leftValue, Object rightValue);

    /**
     * Checks if the given values can be calculated.
     *
     * @param valueType  the value type of the current entry.
     * @param type       the final type.
     * @param leftValue  the left value.
     * @param rightValue the right value.
     * @return <code>true</code> if the given values can be calculated, otherwise <code>false</code>. (Base check is if
     * both values are not <code>null</code> which may be overwritten by subclasses).
     */
    protected boolean checkIfCalculationIsPossible(EValueType valueType, EValueType type,
                                                   ScalarValueWithState leftValue,
                                                   ScalarValueWithState rightValue) {
        // Traffic light entries also need both operand states to be VALID. Other types only need
        // both values to be non-null.
        if (valueType == EValueType.TRAFFIC_LIGHT) {
            return (leftValue.getState() == EntryValueState.VALID) &&
                    rightValue.getState() == EntryValueState.VALID && leftValue.getValue() != null &&
                    rightValue.getValue() != null;
        }
        return leftValue.getValue() != null && rightValue.getValue() != null;
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement,
                                             final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        // Dependencies are concatenated left then right. Duplicates are kept.
        final List<Dependency2> dependencies = com.renrotix.util.CollectionUtils.asArrayList(left.getDependencies(currentElement, currentEntry, dependencyEnvironment));
        dependencies.addAll(right.getDependencies(currentElement, currentEntry, dependencyEnvironment));
        return dependencies;
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement,
                                                        final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        final List<Dependency2> dependencies = com.renrotix.util.CollectionUtils.asArrayList(left.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
        dependencies.addAll(right.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
        return dependencies;
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement,
                                                final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        // Short-circuits, so the right operand is not checked once the left one reports a missing
        // reference.
        return left.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment) ||
                right.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        return left.containsPrevNextFunction() || right.containsPrevNextFunction();
    }
}
