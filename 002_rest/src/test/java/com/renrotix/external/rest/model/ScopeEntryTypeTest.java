/*
 * Checks ScopeEntryType.createValue on single raw maps. It covers which inputs give a typed value,
 * which give a NullScopeValue and which throw.
 */
package com.renrotix.external.rest.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ScopeEntryTypeTest {

    /**
     * Builds a server-shaped value map with Integer entry id 7, a fixed UTC timestamp, and the
     * given state and content.
     */
    private static Map<String, Object> raw(String state, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", "2023-05-01T10:00:00Z");
        map.put("entryId", 7);
        map.put("state", state);
        map.put("isFormula", false);
        map.put("value", value);
        return map;
    }

    @Test
    void createsTypedValuesAndRefusesUnknownState() {
        ScopeValue number = ScopeEntryType.getTypeFor("Number")
                .createValue(raw("VALID", Map.of("value", new BigDecimal("1.5"), "unit", "kg")));
        assertFalse(number instanceof NullScopeValue);
        // The Integer 7 from the map comes back as a Long.
        assertEquals(7L, number.getEntryId());

        // a value of the wrong shape becomes a NullScopeValue
        assertInstanceOf(NullScopeValue.class, ScopeEntryType.getTypeFor("multiplechoice").createValue(raw("NOT_SET", "x")));
        assertFalse(ScopeEntryType.getTypeFor("ElementLinks").createValue(
                raw("VALID", List.of(Map.of("connectionId", 0, "nodeId", 3, "name", "n")))) instanceof NullScopeValue);
        // An unparsable date throws rather than falling back to a NullScopeValue.
        assertThrows(RuntimeException.class, () -> ScopeEntryType.DATE.createValue(raw("VALID", "not a date")));

        // An unknown state name fails before the value is parsed.
        assertThrows(IllegalArgumentException.class, () -> ScopeEntryType.STRING.createValue(raw("DELETED", "x")));
    }

}
