package com.renrotix.external.rest.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class FastScopeDatasheetTest {

    @Test
    void findsValuesAndTableColumnsByIdAndName() {
        Date now = new Date();
        ScopeValue title = new ScopeValue(1L, "Alpha", EntryValueState.VALID, false, now);
        ScopeValue row1 = new ScopeValue(2L, "a", EntryValueState.VALID, false, now);
        ScopeValue row2 = new ScopeValue(2L, "b", EntryValueState.VALID, false, now);
        ScopeDatasheet datasheet = new ScopeDatasheet(10L, 20L, now, null,
                List.of(new ScopeEntry(1L, "Title", false, ScopeEntryType.STRING),
                        new ScopeEntry(2L, "Tasks", true, ScopeEntryType.STRING)),
                List.of(title, row1, row2));

        FastScopeDatasheet fast = new FastScopeDatasheet(datasheet);

        assertSame(title, fast.findValueByEntryId(1L));
        assertSame(title, fast.findValueByEntryName("Title"));
        assertEquals(List.of(row1, row2), fast.findTableColumnByEntryId(2L));
        assertEquals(List.of(row1, row2), fast.findTableColumnByEntryName("Tasks"));
        assertThrows(IllegalArgumentException.class, () -> fast.findTableColumnByEntryName("Title"));
        assertThrows(IllegalArgumentException.class, () -> fast.findValueByEntryName("Missing"));
        assertTrue(fast.findTableColumnByEntryName("Missing", true).isEmpty());
    }

}
