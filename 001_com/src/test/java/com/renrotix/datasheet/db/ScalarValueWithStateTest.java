/*
 * Checks the fallback value that ScalarValueWithState gives each value type and how evaluateState
 * settles a NOT_SET state. A number falls back to zero marked NOT_EVALUABLE, and a boolean falls
 * back to false marked VALID. After evaluation a NOT_SET state counts as a valid null, while a
 * DELETED state is kept.
 */
package com.renrotix.datasheet.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.EValueType;

import org.junit.jupiter.api.Test;

class ScalarValueWithStateTest {

    @Test
    void fallbackAndStateFollowValueTypeAndEntryValueState() {
        // The NUMBER fallback is a zero amount that still carries NOT_EVALUABLE, so its state, not
        // its value, sets it apart from a computed zero.
        ScalarValueWithState number = ScalarValueWithState.createFallbackValue(EValueType.NUMBER);
        assertEquals(new RenrotixAmount(0), number.getValue());
        assertEquals(EntryValueState.NOT_EVALUABLE, number.getState());
        // BOOLEAN is the one type whose fallback is VALID.
        ScalarValueWithState bool = ScalarValueWithState.createFallbackValue(EValueType.BOOLEAN);
        assertEquals(Boolean.FALSE, bool.getValue());
        assertEquals(EntryValueState.VALID, bool.getState());

        // A never-set referenced value becomes a valid null; other states stay.
        ScalarValueWithState notSet = new ScalarValueWithState(null, EntryValueState.NOT_SET);
        // isValidNull is checked before and after evaluateState: with the same null value it
        // changes from false to true, so the flag follows the state and not the null alone.
        assertFalse(notSet.isValidNull());
        notSet.evaluateState();
        assertEquals(EntryValueState.VALID, notSet.getState());
        assertTrue(notSet.isValidNull());
        ScalarValueWithState deleted = new ScalarValueWithState(null, EntryValueState.DELETED);
        deleted.evaluateState();
        assertEquals(EntryValueState.DELETED, deleted.getState());
    }
}
