/*
 * Converts date search terms into epoch-millisecond strings for comparison, and enables gt/lt
 * matching. The expected pattern comes from the server's default locale in the shared config.
 * Parsing is the only check, since isValid accepts everything, so a malformed date fails inside
 * resolveAfterValidation and is rethrown with the expected pattern in the message. Under IN, a
 * JSON array yields one value per item.
 */
package com.renrotix.bulkop.query.term;

import com.renrotix.bulkop.query.Matcher;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.json.RenrotixJson;
import com.renrotix.util.RenrotixConfigHolder;

import groovy.json.JsonSlurper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * <p>
 * Resolves search terms for date-elements.
 * </p>
 *
 */
public class DateTerm extends TermResolverTemplate {

    public static DateTimeFormatter getDateTimeFormatter() {
        // The UTC zone makes a date-only term resolve to midnight UTC regardless of the server's
        // time zone, e.g. the day after the epoch gives 86400000.
        DateTimeFormatter result = DateTimeFormat.forPattern(getDateFormat())
                .withPivotYear(2030)
                .withZoneUTC();
        return result;
    }

    private static String getDateFormat() {
        String dateFormat;

        Locale serverLocale = RenrotixConfigHolder.getConfig().getDefaultServerLocale();
        // Locales must match exactly: en_GB is UK, but en_AU or plain English fall through to the
        // ISO form yyyy-MM-dd.
        if (serverLocale.equals(Locale.UK)) {
            dateFormat = "dd/MM/yyyy";
        } else if (serverLocale.equals(Locale.US)) {
            dateFormat = "MM/dd/yyyy";
        } else if (serverLocale.equals(Locale.GERMANY)) {
            dateFormat = "dd.MM.yyyy";
        } else {
            dateFormat = "yyyy-MM-dd";
        }

        return dateFormat;
    }

    @Override
    public List<String> resolveAfterValidation(final String originalTerm, final Matcher matcher) {
        List<String> result = new ArrayList<>();

        try {
            DateTimeFormatter dateTimeFormatter = DateTerm.getDateTimeFormatter();
            if (matcher.equals(Matcher.IN) && RenrotixJson.isJsonArray(originalTerm)) {
                Object parsed = new JsonSlurper().parseText(originalTerm);
                // If the JSON does not parse to a list, nothing is added and the result is empty.
                if (parsed instanceof List<?>) {
                    List<String> list = (List<String>) parsed;
                    for (String dateString : list) {
                        DateTime dateTime = dateTimeFormatter.parseDateTime(dateString.trim());
                        result.add(Long.toString(dateTime.getMillis()));
                    }
                }
            } else {
                // A JSON array without IN lands here, fails parsing and produces the format error.
                DateTime dateTime = dateTimeFormatter.parseDateTime(originalTerm.trim());
                result.add(Long.toString(dateTime.getMillis()));
            }
        } catch (IllegalArgumentException iae) {
            throw new IllegalArgumentException("Invalid formatted date '" + originalTerm + "'. Please use format '"
                    + getDateFormat() + "' for dates.", iae);
        }

        return result;
    }

    @Override
    public boolean isValid(String originalTerm) {
        return true;
    }

    @Override
    public boolean hasGreaterThanLessThan() {
        return true;
    }

    @Override
    protected EDatasheetType getType() {
        return EDatasheetType.DATE;
    }

}
