package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Selection of a sub key, written {@code expr[key]}: on a choice or multiple choice value it tells
 * whether the option named key is selected, so the result is a boolean or condition. Values of
 * other types pass through unchanged.
 */
public abstract class AbstractSelector {

    private static final Set<EValueType> CHOICE_TYPES = EnumSet.of(EValueType.CHOICE, EValueType.MULTIPLE_CHOICE);

    private final String subKey;

    protected AbstractSelector(final String subKey) {
        this.subKey = subKey;
    }

    /**
     * The entry whose value is selected from, or null if the inner part is no entry reference.
     */
    protected abstract DatasheetEntry getReferencedEntry(EvaluateParams params);

    protected abstract List<EValueType> getInnerTypes(EvaluateParams params);

    /**
     * Choice types turn into the boolean types; other types stay.
     */
    protected List<EValueType> changeTypes(final List<EValueType> types) {
        for (final EValueType type : types) {
            if (CHOICE_TYPES.contains(type)) {
                return EValueType.BOOL_TYPES;
            }
        }
        return types;
    }

    /**
     * Returns a copy of params for reading the inner part. When a boolean type is requested, the
     * inner part is read with its choice type: that of the referenced entry, else the first choice
     * type the inner part can yield.
     */
    protected EvaluateParams correct(final EvaluateParams params) {
        final EvaluateParams corrected = params.clone();
        if (!EValueType.BOOL_TYPES.contains(params.getType())) {
            return corrected;
        }
        final DatasheetEntry entry = getReferencedEntry(params);
        if (entry != null && CHOICE_TYPES.contains(entry.getValueType())) {
            return corrected.applyType(entry.getValueType());
        }
        for (final EValueType type : getInnerTypes(params)) {
            if (CHOICE_TYPES.contains(type)) {
                return corrected.applyType(type);
            }
        }
        return corrected;
    }

    /**
     * Applies the sub key to a value read with the corrected params. The state is kept.
     */
    public ScalarValueWithState calculate(final EvaluateParams params, final ScalarValueWithState value) {
        if (!CHOICE_TYPES.contains(params.getType())) {
            return value;
        }
        final Object selected = value.getValue();
        final boolean matches = selected instanceof Collection
                ? ((Collection<?>) selected).contains(subKey)
                : subKey.equals(selected);
        return new ScalarValueWithState(matches, value.getState());
    }
}
