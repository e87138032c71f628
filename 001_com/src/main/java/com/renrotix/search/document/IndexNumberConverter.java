package com.renrotix.search.document;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A class that encodes and decodes a number to a string using a specific
 * format.
 * 
 * The format of the string is the following:
 * [sign prefix][10 digit integer]d[4 digit fraction]
 */
public class IndexNumberConverter {

    /**
     * '-' sorts before '0', so encoded negatives order before positives as strings.
     */
    private static final char NEGATIVE_PREFIX = '-';
    private static final char POSITIVE_PREFIX = '0';

    public static final double MIN_ALLOWED = -1E9;
    public static final double MAX_ALLOWED = 9.99999999E8;
    /**
     * Zero-padded to ten integer and four fraction digits, so string order matches numeric order
     * within one prefix.
     */
    private static final String FORMAT = "0000000000.0000";
    private static final Locale FORMAT_LOCALE = Locale.ENGLISH;

    /**
     * Encodes the parameter to a string. The minimum allowed value is -1E9
     * while the maximum allowed value is 9.99999999E8.
     * 
     * @param number
     *            the number to encode
     * @return a string representing the number
     */
    public static String encode(double number) {
        if (number < MIN_ALLOWED || number > MAX_ALLOWED) {
            throw new IllegalArgumentException("Out of allowed range between "
                    + MIN_ALLOWED + " and " + MAX_ALLOWED);
        }

        char prefix;
        if (number < 0) {
            prefix = NEGATIVE_PREFIX;
            // Shifts negatives into the positive range, keeping their order. For example, -1
            // becomes 999999999 ("-0999999999d0000") and -1E9 becomes 0 ("-0000000000d0000").
            number = MAX_ALLOWED + number + 1;
        } else {
            prefix = POSITIVE_PREFIX;
        }

        // A new format is made per call because DecimalFormat is not thread-safe. The fixed locale
        // makes the separator '.', and it is then replaced by 'd'. For example, 12.5 gives
        // "00000000012d5000". Extra fraction digits are rounded to four.
        DecimalFormat format = new DecimalFormat(FORMAT, new DecimalFormatSymbols(FORMAT_LOCALE));
        return prefix + format.format(number).replace('.', 'd');
    }

    /**
     * Decodes an index value (a string) to a double value.
     * 
     * @param value
     *            the index value to decode
     * @return a double representing the encoded value.
     */
    public static double decode(String value) {
        // An empty string throws here. The first character is the prefix, and the rest is the
        // number with 'd' as the decimal point.
        char prefix = value.charAt(0);

        BigDecimal number = new BigDecimal(value.substring(1).replace('d', '.'));

        if (prefix == POSITIVE_PREFIX) {
            // Positive numbers are encoded without any modification
        } else if (prefix == NEGATIVE_PREFIX) {
            // MAX_ALLOWED + 1 was added to negative values when encoding, so
            // subtract it again
            number = number.subtract(new BigDecimal(MAX_ALLOWED)).subtract(
                    new BigDecimal(1));
        } else {
            throw new NumberFormatException("string does not begin with the correct prefix");
        }
        // Precision is limited to the four fraction digits that were encoded.
        return number.doubleValue();
    }
}
