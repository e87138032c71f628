package com.renrotix.datasheet.units;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.measure.quantity.DataAmount;
import javax.measure.quantity.Duration;
import javax.measure.unit.BaseUnit;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.SystemOfUnits;
import javax.measure.unit.Unit;
import javax.measure.unit.UnitFormat;

/**
 * System of units for data amounts and work time. Each constant is registered through scopeUnit,
 * so getUnits reports every unit declared here. The data units have their usual symbols (kbit, kB,
 * KiB, MB, ...), and a byte is written "B".
 */
public class ScopeUnits extends SystemOfUnits {

    /**
     * Set of all units defined within this system of units.
     */
    private static HashSet<Unit<?>> UNITS =  new HashSet<Unit<?>>();

    @Override
    public Set<Unit<?>> getUnits() {
        // Read-only view of the live set: callers cannot add units, but the view shows every unit
        // registered so far.
        return Collections.unmodifiableSet(UNITS);
    }

    /**
     * Static fields initialize in source order. UNITS is declared above these constants, so it
     * exists before scopeUnit first runs; moved below them, it would still be null and the class
     * would fail to load. Each unit is built from the one before it, e.g. MEBIBYTE = 1024 × 1024 =
     * 1,048,576 bytes against MEGABYTE = 1,000,000 bytes.
     */
    public static final Unit<DataAmount> KILOBIT = scopeUnit(SI.BIT.times(ScopeUnits.DECIMAL_FACTOR), "kbit");
    public static final Unit<DataAmount> KIBIBIT = scopeUnit(SI.BIT.times(ScopeUnits.BINARY_FACTOR), "Kibit");
    public static final Unit<DataAmount> KILOBYTE = scopeUnit(NonSI.BYTE.times(ScopeUnits.DECIMAL_FACTOR), "kB");
    public static final Unit<DataAmount> KIBIBYTE = scopeUnit(NonSI.BYTE.times(ScopeUnits.BINARY_FACTOR), "KiB");
    public static final Unit<DataAmount> MEGABIT = scopeUnit(KILOBIT.times(ScopeUnits.DECIMAL_FACTOR), "Mbit");
    public static final Unit<DataAmount> MEBIBIT = scopeUnit(KIBIBIT.times(ScopeUnits.BINARY_FACTOR), "Mibit");
    public static final Unit<DataAmount> MEGABYTE = scopeUnit(KILOBYTE.times(ScopeUnits.DECIMAL_FACTOR), "MB");
    public static final Unit<DataAmount> MEBIBYTE = scopeUnit(KIBIBYTE.times(ScopeUnits.BINARY_FACTOR), "MiB");
    public static final Unit<DataAmount> GIGABIT = scopeUnit(MEGABIT.times(ScopeUnits.DECIMAL_FACTOR), "Gbit");
    public static final Unit<DataAmount> GIBIBIT = scopeUnit(MEBIBIT.times(ScopeUnits.BINARY_FACTOR), "Gibit");
    public static final Unit<DataAmount> GIGABYTE = scopeUnit(MEGABYTE.times(ScopeUnits.DECIMAL_FACTOR), "GB");
    public static final Unit<DataAmount> GIBIBYTE = scopeUnit(MEBIBYTE.times(ScopeUnits.BINARY_FACTOR), "GiB");
    public static final Unit<DataAmount> TERABIT = scopeUnit(GIGABIT.times(ScopeUnits.DECIMAL_FACTOR), "Tbit");
    public static final Unit<DataAmount> TEBIBIT = scopeUnit(GIBIBIT.times(ScopeUnits.BINARY_FACTOR), "Tibit");
    public static final Unit<DataAmount> TERABYTE = scopeUnit(GIGABYTE.times(ScopeUnits.DECIMAL_FACTOR), "TB");
    public static final Unit<DataAmount> TEBIBYTE = scopeUnit(GIBIBYTE.times(ScopeUnits.BINARY_FACTOR), "TiB");
    public static final Unit<DataAmount> PETABIT = scopeUnit(TERABIT.times(ScopeUnits.DECIMAL_FACTOR), "Pbit");
    public static final Unit<DataAmount> PEBIBIT = scopeUnit(TEBIBIT.times(ScopeUnits.BINARY_FACTOR), "Pibit");
    public static final Unit<DataAmount> PETABYTE = scopeUnit(TERABYTE.times(ScopeUnits.DECIMAL_FACTOR), "PB");
    public static final Unit<DataAmount> PEBIBYTE = scopeUnit(TEBIBYTE.times(ScopeUnits.BINARY_FACTOR), "PiB");

    /**
     * A base unit of its own, not defined as a multiple of SI.SECOND.
     */
    public static final BaseUnit<Duration> WORKDAY = scopeUnit(new BaseUnit<Duration>("workday"), "workday");

    private static final int DECIMAL_FACTOR = 1000;
    private static final int BINARY_FACTOR = 1024;

    static {
        UnitFormat.getInstance().label(NonSI.BYTE, "B");
    }

    /**
     * Returns the same instance it adds, so it can wrap a field initializer. The set keeps equal
     * units only once. The unit is labelled with its symbol, which it is then written and parsed as.
     */
    private static <U extends Unit<?>> U scopeUnit(U unit, String symbol) {
        UNITS.add(unit);
        UnitFormat.getInstance().label(unit, symbol);
        return unit;
    }
}
