/*
 * Checks that FastScopeDatasheet looks up a datasheet's values by entry id and by entry name, both
 * for single values and for table columns. It also checks that ScopeEntryType turns raw server
 * maps of each kind into typed values that read back unchanged. The first test builds the model
 * objects directly. The second goes through getTypeFor and createValue, as parsing server data
 * would.
 */
package com.renrotix.external.rest.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FastScopeDatasheetTest {

    @Test
    void findsValuesAndTableColumnsByIdAndName() {
        Date now = new Date();
        ScopeValue title = new ScopeValue(1L, "Alpha", EntryValueState.VALID, false, now);
        // Both rows share entry id 2. Only the Tasks entry has true as its third constructor
        // argument, and the assertions below treat only that entry as a table.
        ScopeValue row1 = new ScopeValue(2L, "a", EntryValueState.VALID, false, now);
        ScopeValue row2 = new ScopeValue(2L, "b", EntryValueState.VALID, false, now);
        // The type is null because the lookups never read it.
        ScopeDatasheet datasheet = new ScopeDatasheet(10L, 20L, now, null,
                List.of(new ScopeEntry(1L, "Title", false, ScopeEntryType.STRING),
                        new ScopeEntry(2L, "Tasks", true, ScopeEntryType.STRING)),
                List.of(title, row1, row2));

        FastScopeDatasheet fast = new FastScopeDatasheet(datasheet);

        // assertSame proves the lookup returns the stored instance, not a copy.
        assertSame(title, fast.findValueByEntryId(1L));
        assertSame(title, fast.findValueByEntryName("Title"));
        // The column keeps the order of the values list, row1 before row2.
        assertEquals(List.of(row1, row2), fast.findTableColumnByEntryId(2L));
        assertEquals(List.of(row1, row2), fast.findTableColumnByEntryName("Tasks"));
        // Asking for a column of a non-table entry fails instead of giving a one-element list.
        assertThrows(IllegalArgumentException.class, () -> fast.findTableColumnByEntryName("Title"));
        assertThrows(IllegalArgumentException.class, () -> fast.findValueByEntryName("Missing"));
        // With true as the second argument, an unknown name gives an empty list, where the
        // one-argument form at 232 throws.
        assertTrue(fast.findTableColumnByEntryName("Missing", true).isEmpty());
    }

    @Test
    void readsBackEachKindOfValueOfAnAnswer() {
        String[][] entries = {{"Title", "String"}, {"Weight", "Number"}, {"Due", "Date"}, {"Colours", "MultipleChoice"},
                {"Owner", "ElementLinks"}, {"Files", "FileLinks"}, {"Map", "Geo"}, {"Note", "RichText"}};
        // The raw values take the shapes the server sends. Numbers are a map of value and unit,
        // dates are ISO-8601 strings, and links are lists of maps. The last one, for RichText, is
        // null.
        Object[] rawValues = {"Alpha", Map.of("value", new BigDecimal("2.5"), "unit", "kg"), "2023-05-02T00:00:00Z",
                List.of("red", "blue"), List.of(Map.of("connectionId", 0, "nodeId", 5, "name", "Node")),
                List.of(Map.of("attachmentId", 9, "filename", "a.pdf")), "52.5,13.4", null};
        List<ScopeEntry> scopeEntries = new ArrayList<>();
        List<ScopeValue> values = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            ScopeEntryType type = ScopeEntryType.getTypeFor(entries[i][1]);
            // The entry id is a Long, while the raw entryId below is an Integer. Name lookups only
            // succeed if createValue converts it to a matching Long.
            scopeEntries.add(new ScopeEntry((long) i, entries[i][0], false, type));
            Map<String, Object> raw = new HashMap<>();
            raw.put("entryId", i);
            raw.put("timestamp", "2023-05-01T10:00:00Z");
            raw.put("state", "VALID");
            raw.put("isFormula", i == 0);
            raw.put("value", rawValues[i]);
            values.add(type.createValue(raw));
        }
        FastScopeDatasheet fast = new FastScopeDatasheet(new ScopeDatasheet(1L, 2L, new Date(), null, scopeEntries, values));

        ScopeValue title = fast.findValueByEntryName("Title");
        assertEquals("Alpha", title.getValue());
        assertEquals(EntryValueState.VALID, title.getState());
        assertEquals(true, title.getIsFormula());
        // 2023-05-01T00:00Z is 1682899200 s; adding 10 h (36000 s) gives 1682935200 s, so the
        // string is parsed as UTC.
        assertEquals(1682935200000L, title.getTimestamp().getTime());
        ScopeNumber weight = (ScopeNumber) fast.findValueByEntryName("Weight").getValue();
        assertEquals(new BigDecimal("2.5"), weight.getValue());
        assertEquals("kg", weight.getUnit());
        // One day after May 1, 00:00 UTC: 1682899200 s + 86400 s = 1682985600 s.
        assertEquals(1682985600000L, ((Date) fast.findValueByEntryName("Due").getValue()).getTime());
        assertEquals(List.of("red", "blue"), fast.findValueByEntryName("Colours").getValue());
        // For element links, nodeId (5) becomes the id and connectionId is not read back. The
        // unchecked cast relies on the ElementLinks type producing a List.
        TypedScopeEntity owner = ((List<TypedScopeEntity>) fast.findValueByEntryName("Owner").getValue()).get(0);
        assertEquals(5L, owner.getId());
        assertEquals("Node", owner.getName());
        assertEquals(ScopeEntityType.ELEMENT, owner.getType());
        TypedScopeEntity file = ((List<TypedScopeEntity>) fast.findValueByEntryName("Files").getValue()).get(0);
        assertEquals(List.of(9L, "a.pdf", ScopeEntityType.ATTACHMENT), List.of(file.getId(), file.getName(), file.getType()));
        // A Geo value is kept as the raw string.
        assertEquals("52.5,13.4", fast.findValueByEntryName("Map").getValue());
        ScopeValue note = fast.findValueByEntryName("Note");
        // A null raw value gives null content and a null state even though the raw state was
        // VALID, which matches what NullScopeValue carries.
        assertNull(note.getValue());
        assertNull(note.getState());
    }

}
