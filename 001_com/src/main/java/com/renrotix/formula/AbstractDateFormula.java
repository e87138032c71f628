/*
 * Wraps one argument expression and evaluates it into a whole-number part of a date or amount.
 * evaluate accepts only a NUMBER request, evaluates the argument as a DATE if it can give one and
 * as a NUMBER otherwise, and returns the fallback number when the argument is not valid or is
 * null. The runtime class of the value then chooses the subclass hook: a Date goes through Joda
 * DateTime to extractDateFromDate, and anything else is cast to an amount, unit-checked against
 * getUnit and passed to extractDateFromAmount. Dependency and reference queries are forwarded to
 * the argument unchanged.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Date;
import java.util.List;

import javax.measure.unit.Unit;

import org.joda.time.DateTime;

/**
 * Base for DAY, MONTH, YEAR, WEEK, WEEKDAY, HOUR, MINUTE and SECOND. The argument is read as a
 * date if it can yield one, and the subclass extracts its part; otherwise it is read as an amount,
 * which must be unitless or in a unit compatible with {@link #getUnit()}, and the subclass
 * converts it. The result is always a NUMBER.
 */
public abstract class AbstractDateFormula implements IExpression {

    private final IExpression expression;

    protected AbstractDateFormula(final IExpression expression) {
        this.expression = expression;
    }

    /**
     * Returns the part taken from the date, for example its day or hour, as a long.
     */
    protected abstract long extractDateFromDate(DateTime date);

    protected abstract long extractDateFromAmount(RenrotixAmount amount);

    /**
     * Amounts with a unit must be compatible with this unit; amounts without a unit, or with
     * Unit.ONE, are read as they are.
     */
    protected abstract Unit getUnit();

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return EValueType.NUMBER.getAsList();
    }

    @Override
    public ScalarValueWithState evaluate(final EvaluateParams params) {
        // Asking for any other result type is an error here, not a fallback.
        if (params.getType() != EValueType.NUMBER) {
            throw new IllegalArgumentException("Date functions can only result in " + EValueType.NUMBER + " not in " + params.getType());
        }
        final List<EValueType> argumentTypes = expression.getPossibleTypesOf(params);
        final EValueType argumentType;
        // DATE is preferred when the argument can give both types.
        if (argumentTypes.contains(EValueType.DATE)) {
            argumentType = EValueType.DATE;
        } else if (argumentTypes.contains(EValueType.NUMBER)) {
            argumentType = EValueType.NUMBER;
        } else {
            throw new IllegalArgumentException("Date functions need a date or a number, not " + argumentTypes);
        }
        // The cloned params keep the caller's requested type NUMBER intact while the argument is
        // read with its own type.
        final ScalarValueWithState value = expression.evaluate(params.clone().applyType(argumentType));
        // The hooks never see invalid or missing values; the result is then the NUMBER fallback,
        // not a propagated state.
        if (value.getState() != EntryValueState.VALID || value.getValue() == null) {
            return ScalarValueWithState.createFallbackValue(EValueType.NUMBER);
        }
        final long result;
        // The branch follows the value's runtime class, not argumentType; a value that is neither
        // a Date nor an amount fails at the cast.
        if (value.getValue() instanceof Date) {
            result = extractDateFromDate(new DateTime(value.getValue()));
        } else {
            final RenrotixAmount amount = (RenrotixAmount) value.getValue();
            final Unit amountUnit = amount.getUnit();
            // For example, a unitless amount passes, while an amount whose unit cannot be
            // converted to getUnit throws.
            if (amountUnit != null && !Unit.ONE.equals(amountUnit) && !amountUnit.isCompatible(getUnit())) {
                throw new IllegalArgumentException("Cannot read " + amount + " in " + getUnit());
            }
            result = extractDateFromAmount(amount);
        }
        // The state is always VALID at this point, because any other state returned earlier.
        return new ScalarValueWithState(new RenrotixAmount(result), value.getState());
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        return expression.getDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        return expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry,
                                                final DependencyEnvironment dependencyEnvironment) {
        return expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
    }

    @Override
    public boolean containsPrevNextFunction() {
        return expression.containsPrevNextFunction();
    }
}
