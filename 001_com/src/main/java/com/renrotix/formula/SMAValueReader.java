/*
 * Wraps another FormulaValueReader and turns plain reads into a moving average built from that
 * reader's dated versions. getEvaluatedValueFor asks the delegate for one version per day,
 * counting back from the given date, and sums the valid amounts. It then divides the sum by the
 * number of days that were counted. The list variants apply the same average to each element.
 * Version reads, raw values and prefetching go to the delegate unchanged.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.measure.unit.Unit;

import org.joda.time.DateTime;

/**
 * Resolver decorator for SMA: a plain read yields the simple moving average of the number values
 * the element had on each of the given number of days up to the given date (that day included).
 * Days without a valid value are left out; with none at all the number fallback is returned.
 */
public class SMAValueReader implements FormulaValueReader {

    private final FormulaValueReader delegate;
    private final int days;
    private final Date date;

    public SMAValueReader(final FormulaValueReader delegate, final int days, final Date date) {
        this.delegate = delegate;
        this.days = days;
        this.date = date;
    }

    @Override
    public ScalarValueWithState getEvaluatedValueFor(final RenrotixElement element, final DatasheetEntry entry) {
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        Unit unit = null;
        // Day 0 is the given date itself, so days = 3 reads that date and the two days before it.
        // A days value of zero or less reads nothing and returns the number fallback.
        for (int day = 0; day < days; day++) {
            final Date versionDate = new DateTime(date).minusDays(day).toDate();
            final ScalarValueWithState value = delegate.getVersionOfEvaluatedValueFor(element, entry, versionDate);
            // A null value, a non-VALID value or a non-amount value is skipped and does not count
            // toward the divisor.
            if (value != null && value.getState() == EntryValueState.VALID && value.getValue() instanceof RenrotixAmount) {
                final RenrotixAmount amount = (RenrotixAmount) value.getValue();
                // Amounts are added by their numeric value only, and no unit conversion is done.
                sum = sum.add(new BigDecimal(amount.getValue().toString()));
                // The unit is taken from the first counted value, which is the latest day that had
                // a valid amount.
                if (unit == null) {
                    unit = amount.getUnit();
                }
                count++;
            }
        }
        if (count == 0) {
            return ScalarValueWithState.createFallbackValue(EValueType.NUMBER);
        }
        // With values 10, 12, one missing day and 14, the sum is 36, the count is 3 and the
        // average is 12. DECIMAL64 rounds to 16 significant digits, so 10/3 gives
        // 3.333333333333333.
        final String average = sum.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64).toPlainString();
        // When there is no unit or the unit is dimensionless, the result is a plain amount without
        // a unit string.
        if (unit == null || Unit.ONE.equals(unit)) {
            return new ScalarValueWithState(new RenrotixAmount(average));
        }
        return new ScalarValueWithState(new RenrotixAmount(average, unit.toString()));
    }

    @Override
    public List<ScalarValueWithState> getEvaluatedValuesFor(final List<RenrotixElement> elements, final DatasheetEntry entry) {
        final List<ScalarValueWithState> result = new ArrayList<>();
        for (final RenrotixElement element : elements) {
            result.add(getEvaluatedValueFor(element, entry));
        }
        return result;
    }

    @Override
    public List<ScalarValueWithState> getAllEvaluatedValuesFor(final RenrotixElement element, final DatasheetEntry entry) {
        return Collections.singletonList(getEvaluatedValueFor(element, entry));
    }

    /**
     * Versioned reads are not averaged and go straight to the delegate.
     */
    @Override
    public ScalarValueWithState getVersionOfEvaluatedValueFor(final RenrotixElement element, final DatasheetEntry entry, final int version) {
        return delegate.getVersionOfEvaluatedValueFor(element, entry, version);
    }

    @Override
    public ScalarValueWithState getVersionOfEvaluatedValueFor(final RenrotixElement element, final DatasheetEntry entry, final Date versionDate) {
        return delegate.getVersionOfEvaluatedValueFor(element, entry, versionDate);
    }

    @Override
    public String getValueFor(final RenrotixElement element, final DatasheetEntry entry) {
        return delegate.getValueFor(element, entry);
    }

    @Override
    public void prefetchAllCurrentValuesForRelatedElements(final RenrotixElement element, final DatasheetEntry entry, final int parentMappingId) {
        delegate.prefetchAllCurrentValuesForRelatedElements(element, entry, parentMappingId);
    }
}
