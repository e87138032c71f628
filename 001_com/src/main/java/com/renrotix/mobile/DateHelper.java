/*
 * Static date formatting and week helpers for mobile views. Formatting methods resolve a pattern
 * from a fixed string, a localized message key, or a datasheet entry's custom format converted to
 * server notation. Each call then formats with a new SimpleDateFormat, since that class is not
 * thread-safe. The week helpers work on Calendar instances in the JVM default zone and locale, and
 * use Monday as the first day when listing days.
 */
package com.renrotix.mobile;

import com.renrotix.datasheet.formatter.DateEntryFormatter;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.locale.I18n;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.diagram.TaskViewDefinition;
import com.renrotix.view.taskview.TaskViewEvent;

import groovy.time.TimeCategory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.context.i18n.LocaleContextHolder;

public final class DateHelper {

    /**
     * Uses the request locale from Spring's LocaleContextHolder and the JVM default time zone.
     */
    public static String formatDateTimeISO8601(Date date) {
        // example: 2015-10-05 10:55:17
        return formatDate(date, LocaleContextHolder.getLocale(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTime(Date date, Locale userLocale) {
        return formatDate(date, userLocale, I18n.message("datasheet.dateTimeFormat", null, userLocale));
    }

    /**
     * Sets an explicit time zone on the formatter; the other format methods use the JVM default
     * zone.
     */
    public static String formatDateTime(Date date, Locale userLocale, TimeZone timeZone) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(I18n.message("datasheet.dateTimeFormat", null, userLocale), userLocale);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }

    public static String formatDateTimeReadable(Date date, Locale userLocale) {
        return formatDate(date, userLocale, I18n.message("datasheet.readableDateTimeFormat", null, userLocale));
    }

    public static String formatDate(Date date, DatasheetEntry entry, Locale userLocale) {
        String dateFormat = getDateFormat(entry, userLocale);
        return formatDate(date, userLocale, dateFormat);
    }

    public static String formatDate(Date date, Locale userLocale) {
        return formatDate(date, userLocale, I18n.message("datasheet.dateFormat", null, userLocale));
    }

    /**
     * A null date gives "", and a null locale falls back to SimpleDateFormat's default locale.
     */
    public static String formatDate(Date date, Locale userLocale, String pattern) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dateFormat;
        if (userLocale != null) {
            dateFormat = new SimpleDateFormat(pattern, userLocale);
        } else {
            dateFormat = new SimpleDateFormat(pattern);
        }
        return dateFormat.format(date);
    }

    /**
     * A custom entry format takes precedence. Otherwise date type "dateTime" selects the short
     * date-time pattern, and any other type selects the date pattern.
     */
    public static String getDateFormat(DatasheetEntry entry, Locale locale) {
        if (hasCustomDateFormat(entry)) {
            return DateEntryFormatter.convertClientToServerFormat(entry.getDateFormat());
        } else {
            if ("dateTime".equals(entry.getDateType())) {
                return I18n.message("datasheet.dateTimeShortFormat", null, locale);
            } else {
                return I18n.message("datasheet.dateFormat", null, locale);
            }
        }
    }

    public static String getDateFormat(DatasheetEntryProxy entry, Locale locale) {
        if (hasCustomDateFormat(entry)) {
            return DateEntryFormatter.convertClientToServerFormat(entry.getDateFormat());
        } else {
            if ("dateTime".equals(entry.getDateType())) {
                return I18n.message("datasheet.dateTimeShortFormat", null, locale);
            } else {
                return I18n.message("datasheet.dateFormat", null, locale);
            }
        }
    }

    /**
     * Lower-cases the resolved pattern for the date picker, e.g. "yyyy-MM-dd" becomes
     * "yyyy-mm-dd".
     */
    public static String getDatePickerDateFormat(DatasheetEntry entry, Locale locale) {
        String dateFormat = getDateFormat(entry, locale);
        return dateFormat.toLowerCase(locale);
    }

    /**
     * True only for a non-null entry whose format is non-null and non-empty.
     */
    public static boolean hasCustomDateFormat(DatasheetEntry entry) {
        if (entry == null) {
            return false;
        } else {
            final String customDateFormat = entry.getDateFormat();
            return customDateFormat != null && customDateFormat.length() > 0;
        }
    }

    public static boolean hasCustomDateFormat(DatasheetEntryProxy entry) {
        if (entry == null) {
            return false;
        } else {
            final String customDateFormat = entry.getDateFormat();
            return customDateFormat != null && customDateFormat.length() > 0;
        }
    }

    /**
     * Returns the dates of this week (Monday first) whose weekday name, taken from
     * TaskViewDefinition.WEEKDAYS by offset, is in allowedDays. A null allowedDays gives an empty
     * list, and the time of day of the input is kept.
     */
    public static List<Date> getDaysOfWeek(Date date, List<String> allowedDays) {
        List<Date> days = new ArrayList<Date>();
        if (allowedDays == null) {
            return days;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // shift current date to the first day in week
        date = TimeCategory.minus(date, TimeCategory.getDays((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));

        for (int i = 0; i < 7; i++) {
            if (allowedDays.contains(TaskViewDefinition.WEEKDAYS.get(i))) {
                days.add(TimeCategory.plus(date, TimeCategory.getDays(Integer.valueOf(i))));
            }
        }
        return days;
    }

    /**
     * WEEK_OF_YEAR numbering depends on the default locale's first day of week.
     */
    public static void limitDurationToWeek(TaskViewEvent event) {
        // where the event ends in a different week compared to where it started
        // set event's duration in days to the last day of its starting week
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.setTime(event.getStart());
        endDate.setTime(event.getEnd());
        if (startDate.get(Calendar.WEEK_OF_YEAR) != endDate.get(Calendar.WEEK_OF_YEAR)) {
            // Get the modulo to see how many days are left until the end of the week (Sunday) of the event's start date
            Integer i = (9 - startDate.get(Calendar.DAY_OF_WEEK)) % 7;
            event.setDurationInDays(i > 0 ? i : 7L);
        }
    }
}
