package com.renrotix.util;

import com.renrotix.datasheet.RenrotixAmount;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses localized numeric input (with an optional trailing unit)
 * according to the number format rules of a locale.
 */
public final class HtmlNumberParser {

    private static final Logger logger = LoggerFactory.getLogger(HtmlNumberParser.class);

    /**
     * Parses the passed value into an amount; returns null for null or empty input.
     */
    public static RenrotixAmount parseInput(String input, Locale locale) {
        if (input == null || input.isEmpty()) return null;

        // Trimming happens after the empty check, so whitespace-only input does not return null.
        // It reaches the pattern instead and is rejected as not a number.
        input = input.trim();
        DecimalFormat decimalFormat = createDecimalFormat(NumberFormat.getInstance(locale));
        if (decimalFormat == null)
            throw new IllegalArgumentException("Unable to create a valid decimal format for given locale "
                    + locale.getDisplayLanguage() + ". Abort!");

        return parseNumberToAmount(input, decimalFormat);
    }

    /**
     * Returns the group separator for a given locale (if any, else an empty string)
     */
    public static String getGroupSeparator(Locale locale) {
        DecimalFormat decimalFormat = createDecimalFormat(NumberFormat.getInstance(locale));
        if (decimalFormat == null) {
            logger.warn("Unable to create a valid decimal format for given locale "
                    + locale.getDisplayLanguage() + ". Returning empty value");
            return "";
        }
        return String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator());
    }

    /**
     * Returns the decimal separator (if any, else an empty string)
     */
    public static String getDecimalSeparator(Locale locale) {
        DecimalFormat decimalFormat = createDecimalFormat(NumberFormat.getInstance(locale));
        if (decimalFormat == null) {
            logger.warn("Unable to create a valid decimal format for given locale "
                    + locale.getDisplayLanguage() + ". Returning empty value");
            return "";
        }
        return String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator());
    }

    // ------------------------------------------------------------------------------------------------------
    // private helpers
    // ------------------------------------------------------------------------------------------------------

    private static DecimalFormat createDecimalFormat(NumberFormat numberFormat) {
        if (!(numberFormat instanceof DecimalFormat)) {
            logger.warn("The passed number format is not a decimal format. Unable to check for group separators. Skip check!");
            return null;
        }
        return (DecimalFormat) numberFormat;
    }

    private static RenrotixAmount parseNumberToAmount(String input, DecimalFormat decimalFormat) {
        // The separators are quoted because they can be regex metacharacters such as a dot.
        String quotedGroupSeparator = Pattern.quote(String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator()));
        String quotedDecimalSeparator = Pattern.quote(String.valueOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()));
        // Every group after the first must have exactly the locale's grouping size. For example,
        // with "." for groups and size 3, "1.234,5" matches but "1.23,5" does not.
        int groupSize = decimalFormat.getGroupingSize();

        // group 1 is the whole number
        // group 3 matches pairs of grouping separator and groupsize digits
        // group 4 matches the decimal separator with at least one digit following
        // group 5 is the end of input or the following terms, i.e. an optional unit
        Pattern localizedNumberPattern = Pattern.compile(
                "([\\+-]?(\\d+)(" + quotedGroupSeparator + "\\d{" + groupSize + "})*(" + quotedDecimalSeparator + "\\d+)?)" +
                "($|(\\s|[^0-9" + quotedGroupSeparator + quotedDecimalSeparator + "]).*)");

        Matcher matcher = localizedNumberPattern.matcher(input);
        if(!matcher.matches())
            throw new IllegalArgumentException("Input " + input + " is not a valid number according to parsing rules");

        String numberValue = matcher.group(1);
        try {
            // The match is parsed again with the locale format, which removes group separators and
            // yields a plain number string. For example, German "1.234,5" becomes "1234.5".
            numberValue = decimalFormat.parse(numberValue.trim()).toString();
        } catch (ParseException pe) {
            throw new IllegalArgumentException("Unparseable numeric value " + input);
        }

        String unit = "";
        // At end of input group 5 is empty, so the unit becomes "" when none is given.
        String unitGroup = matcher.group(5);
        if (unitGroup != null)
            unit = unitGroup.trim();

        return new RenrotixAmount(numberValue, unit);
    }

}
