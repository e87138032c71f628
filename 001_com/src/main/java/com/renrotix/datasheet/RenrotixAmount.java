package com.renrotix.datasheet;

import com.renrotix.datasheet.units.ScopeUnits;

import java.math.BigDecimal;

import javax.measure.unit.SystemOfUnits;
import javax.measure.unit.Unit;

/**
 * A number with an optional jscience unit. Without a unit the unit is {@link Unit#ONE}, whose text
 * is "". Unit texts are parsed by jscience; the units of {@link ScopeUnits} (e.g. "workday") are
 * known as well.
 */
public class RenrotixAmount {

    private static final SystemOfUnits SCOPE_UNITS = new ScopeUnits();

    private final BigDecimal value;
    private final Unit<?> unit;

    public RenrotixAmount(long value) {
        this(BigDecimal.valueOf(value), Unit.ONE);
    }

    /**
     * @throws NumberFormatException if the text is no number
     */
    public RenrotixAmount(String value) {
        this(new BigDecimal(value.trim()), Unit.ONE);
    }

    public RenrotixAmount(long value, String unit) {
        this(BigDecimal.valueOf(value), parseUnit(unit));
    }

    /**
     * @throws NumberFormatException if the text is no number
     * @throws IllegalArgumentException if the unit is unknown
     */
    public RenrotixAmount(String value, String unit) {
        this(new BigDecimal(value.trim()), parseUnit(unit));
    }

    /**
     * @throws IllegalArgumentException if the unit is unknown
     */
    public RenrotixAmount(BigDecimal value, String unit) {
        this(value, parseUnit(unit));
    }

    private RenrotixAmount(BigDecimal value, Unit<?> unit) {
        this.value = value;
        this.unit = unit;
    }

    private static Unit<?> parseUnit(String unit) {
        if (unit == null || unit.trim().isEmpty()) {
            return Unit.ONE;
        }
        String text = unit.trim();
        for (Unit<?> scopeUnit : SCOPE_UNITS.getUnits()) {
            if (scopeUnit.toString().equals(text)) {
                return scopeUnit;
            }
        }
        return Unit.valueOf(text);
    }

    public BigDecimal getValue() {
        return value;
    }

    public Unit<?> getUnit() {
        return unit;
    }

    /**
     * The amount converted to the given unit, with the fraction cut off: 36 h in days give 1. A
     * number without unit is taken to be in the given unit already.
     *
     * @throws javax.measure.converter.ConversionException if the units do not measure the same
     *         quantity
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public long longValue(Unit<?> targetUnit) {
        if (unit.equals(Unit.ONE)) {
            return value.longValue();
        }
        return (long) ((Unit) unit).getConverterTo(targetUnit).convert(value.doubleValue());
    }

    /**
     * The number, then the unit after a space if there is one, e.g. "1.5 h". EDatasheetType.NUMBER
     * reads this form back.
     */
    @Override
    public String toString() {
        String number = value.toPlainString();
        String unitText = unit.toString();
        return unitText.isEmpty() ? number : number + " " + unitText;
    }

    /**
     * Equal numbers regardless of scale (1.0 equals 1) and equal units.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RenrotixAmount that = (RenrotixAmount) o;
        return value.compareTo(that.value) == 0 && unit.equals(that.unit);
    }

    @Override
    public int hashCode() {
        return 31 * value.stripTrailingZeros().hashCode() + unit.hashCode();
    }
}
