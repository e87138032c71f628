package com.renrotix.datasheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renrotix.datasheet.units.ScopeUnits;

import javax.measure.converter.ConversionException;
import javax.measure.unit.NonSI;
import javax.measure.unit.SI;

import org.junit.jupiter.api.Test;

class RenrotixAmountTest {

    @Test
    void convertsBetweenUnitsAndKeepsPlainNumbers() {
        // 36 h is 1.5 days, cut to 1; 2.5 weeks are 1512000 s.
        assertEquals(1L, new RenrotixAmount("36", "h").longValue(NonSI.DAY));
        assertEquals(1512000L, new RenrotixAmount("2.5", "week").longValue(SI.SECOND));
        // A number without unit is taken to be in the requested unit.
        assertEquals(5L, new RenrotixAmount(5).longValue(NonSI.YEAR));
        // ScopeUnits are known by their text, and their text is what toString writes.
        assertEquals(ScopeUnits.WORKDAY, new RenrotixAmount(3, "workday").getUnit());
        assertEquals("1.5 h", new RenrotixAmount("1.5", "h").toString());
        assertEquals("7", new RenrotixAmount(7).toString());
        assertThrows(ConversionException.class, () -> new RenrotixAmount(1, "byte").longValue(NonSI.DAY));
    }

    @Test
    void parsesAndWritesDataUnitsByTheirSymbols() {
        RenrotixAmount twoMegabytes = new RenrotixAmount("2", "MB");
        assertEquals(ScopeUnits.MEGABYTE, twoMegabytes.getUnit());
        assertEquals("2 MB", twoMegabytes.toString());
        assertEquals("2 MiB", new RenrotixAmount(2, "MiB").toString());
    }
}
