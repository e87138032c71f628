package com.renrotix.datasheet.db;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EValueType;

/**
 * A formula result: the evaluated value together with its {@link EntryValueState}.
 */
public class ScalarValueWithState {

    private Object value;
    private EntryValueState state;

    /**
     * A computed value is VALID.
     */
    public ScalarValueWithState(Object value) {
        this(value, EntryValueState.VALID);
    }

    public ScalarValueWithState(Object value, EntryValueState state) {
        this.value = value;
        this.state = state;
    }

    /**
     * The value a formula yields when it cannot be evaluated: the type's default value in the
     * type's default state, i.e. NOT_EVALUABLE, except for BOOLEAN, which is VALID (false).
     */
    public static ScalarValueWithState createFallbackValue(EValueType type) {
        return new ScalarValueWithState(type.getDefaultValue(), type.getDefaultState());
    }

    /**
     * Re-evaluates the state of a value read for a reference. An entry that was never set is no
     * error for a referencing formula: its value counts as VALID (a null value then is a
     * {@link #isValidNull() valid null}). NOT_EVALUABLE and DELETED are kept.
     */
    public void evaluateState() {
        if (state == EntryValueState.NOT_SET) {
            state = EntryValueState.VALID;
        }
    }

    /**
     * True for a VALID value without content, which operators replace by the default of their
     * result type.
     */
    public boolean isValidNull() {
        return value == null && state == EntryValueState.VALID;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public EntryValueState getState() {
        return state;
    }

    @Override
    public String toString() {
        return value + " (" + state + ")";
    }
}
