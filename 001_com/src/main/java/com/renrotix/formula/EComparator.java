package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Objects;

/**
 * Comparison operators of the formula language, e.g. {@code #5 >= 10} in a LINKLISTIF condition or
 * {@code STATE = ACTIVE}. Filter proxies carry the constant name ({@link #toString()}), which
 * {@link #createFromString(String)} reads back; the formula symbol is accepted there as well.
 */
public enum EComparator {
    EQUALS("="),
    NOT_EQUALS("<>"),
    LESS_THAN("<"),
    LESS_THAN_OR_EQUALS("<="),
    MORE_THAN(">"),
    MORE_THAN_OR_EQUALS(">=");

    private final String symbol;

    EComparator(final String symbol) {
        this.symbol = symbol;
    }

    /**
     * Accepts a constant name or a formula symbol; "!=" is read as NOT_EQUALS.
     */
    public static EComparator createFromString(final String text) {
        if (text != null) {
            final String trimmed = text.trim();
            for (final EComparator comparator : values()) {
                if (comparator.name().equalsIgnoreCase(trimmed) || comparator.symbol.equals(trimmed)) {
                    return comparator;
                }
            }
            if ("!=".equals(trimmed)) {
                return NOT_EQUALS;
            }
        }
        throw new IllegalArgumentException("Unknown comparator " + text);
    }

    /**
     * Compares left with right. Amounts compare by value, other values by their natural order
     * (strings, dates, states). A collection on the left equals a single right value if it
     * contains it. Any order comparison with null or incomparable values is false.
     */
    public boolean compare(final Object left, final Object right) {
        if (left instanceof Collection && !(right instanceof Collection)) {
            final boolean contains = ((Collection<?>) left).stream().anyMatch(item -> compareSingle(EQUALS, item, right));
            if (this == EQUALS) {
                return contains;
            }
            if (this == NOT_EQUALS) {
                return !contains;
            }
            return false;
        }
        return compareSingle(this, left, right);
    }

    private static boolean compareSingle(final EComparator comparator, final Object left, final Object right) {
        final Integer order = order(left, right);
        switch (comparator) {
            case EQUALS:
                return order != null ? order == 0 : Objects.equals(left, right);
            case NOT_EQUALS:
                return order != null ? order != 0 : !Objects.equals(left, right);
            case LESS_THAN:
                return order != null && order < 0;
            case LESS_THAN_OR_EQUALS:
                return order != null && order <= 0;
            case MORE_THAN:
                return order != null && order > 0;
            default:
                return order != null && order >= 0;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Integer order(final Object left, final Object right) {
        if (left == null || right == null) {
            return null;
        }
        final BigDecimal leftNumber = toDecimal(left);
        final BigDecimal rightNumber = toDecimal(right);
        if (leftNumber != null && rightNumber != null) {
            return leftNumber.compareTo(rightNumber);
        }
        if (left instanceof Comparable) {
            try {
                return ((Comparable) left).compareTo(right);
            } catch (final ClassCastException incomparable) {
                return null;
            }
        }
        return null;
    }

    private static BigDecimal toDecimal(final Object value) {
        final Object number = value instanceof RenrotixAmount ? ((RenrotixAmount) value).getValue() : value;
        if (number instanceof Number) {
            return new BigDecimal(number.toString());
        }
        return null;
    }
}
