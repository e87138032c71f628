/*
 * Joins the values of an item list into one STRING value. getPossibleTypesOf always reports
 * STRING, and determineType checks the type of the list items against ALLOWED_TYPES. calculate
 * then turns each non-null value into text with toString and joins the texts with the separator.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.list.IItemList;
import com.renrotix.model.EValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * Concatenated all values in a list to a single String value, with a separator between all elements
 */
public class JoinFormula extends AbstractItemListFormula {

    protected static final List<EValueType> ALLOWED_TYPES = new UnmodifiableListWithId<>(List.of(EValueType.CHOICE, EValueType.MULTIPLE_CHOICE, EValueType.NUMBER,
            EValueType.STRING));

    private final String separator;

    public JoinFormula(final IItemList list, final String separator) {
        super(list);
        this.separator = separator;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return EValueType.STRING.getAsList();
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return ALLOWED_TYPES;
    }

    @Override
    protected EValueType determineType(final EvaluateParams params) {
        final List<EValueType> listTypes = this.list.getPossibleTypesOf(params);
        // A list that reports no possible types is treated as STRING, and the allowed-type check
        // is skipped.
        if (listTypes.size() == 0) {
            return EValueType.STRING;
        }
        // Only the first reported type is checked; for example, [NUMBER, DATE] passes because
        // NUMBER is allowed.
        final EValueType guess = listTypes.get(0);
        if (!getAllowedTypes().contains(guess)) {
            throw new IllegalArgumentException(
                    "Type " + guess + " is not allowed for entry " + params.getEntry().getTitle() + ", allowed here one of " + getAllowedTypes());
        }
        return guess;
    }

    @Override
    protected ScalarValueWithState calculate(final List<ScalarValueWithState> values, final EvaluateParams params) {
        final List<String> list = new ArrayList<>();
        for (final var scalar : values) {
            // Null values are dropped, so they add no text and no extra separator. Values 1, null,
            // 3 with separator ", " give "1, 3", and an empty list gives "".
            if (scalar.getValue() != null) {
                list.add(scalar.getValue().toString());
            }
        }
        return new ScalarValueWithState(String.join(this.separator, list));
    }
}
