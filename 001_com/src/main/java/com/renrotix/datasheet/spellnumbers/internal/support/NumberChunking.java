package com.renrotix.datasheet.spellnumbers.internal.support;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class NumberChunking {
    private static final Integer SPLIT_FACTOR = 1000;

    /**
     * Transform number into a List of blocks with 3 digits each (thousands)
     * e.g. 121536789 => result List will look like [121, 536, 789]
     *
     * @param number the number to be transformed
     * @return a List of 3-digit blocks from the given number
     */
    public List<Long> chunk(Long number) {
        Deque<Long> numberChunks = new ArrayDeque<>();
        // Zero or a negative number yields an empty list rather than [0]; a null number throws on
        // unboxing.
        while (number > 0) {
            Long lastThreeDigits = number % SPLIT_FACTOR;
            // Prepending keeps the most significant block first; leading zeros inside a block are
            // lost, e.g. 1005 gives [1, 5].
            numberChunks.addFirst(lastThreeDigits);

            number = number / SPLIT_FACTOR;
        }

        return new ArrayList<>(numberChunks);
    }
}
