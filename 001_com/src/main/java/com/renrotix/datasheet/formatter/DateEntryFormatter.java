package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.locale.I18n;
import com.renrotix.model.datasheet.DatasheetEntry;

import org.springframework.context.i18n.LocaleContextHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Formats date values with the entry's custom date pattern, or else the localized date (or
 * date-time) pattern. A list of dates gives the formatted dates joined with ", ".
 */
public class DateEntryFormatter implements IEntryValueFormatter {

	/**
	 * Client (Flex) pattern letters and their SimpleDateFormat counterparts: Y year, D day of month,
	 * J hour 0-23, H hour 1-24, L hour 1-12, N minute, S second, Q millisecond, A am/pm. Letters that
	 * mean the same in both (M month, K hour 0-11, E weekday) and all other characters are kept.
	 */
	private static final String CLIENT_LETTERS = "YDJHLNSQA";
	private static final String SERVER_LETTERS = "ydHkhmsSa";

	/**
	 * Converts a date pattern from client syntax to SimpleDateFormat syntax, e.g. "DD.MM.YYYY JJ:NN:SS"
	 * gives "dd.MM.yyyy HH:mm:ss". Text in single quotes is left as it is.
	 */
	public static String convertClientToServerFormat(String clientFormat) {
		if (clientFormat == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(clientFormat.length());
		boolean quoted = false;
		for (char c : clientFormat.toCharArray()) {
			if (c == '\'') {
				quoted = !quoted;
			}
			int letter = quoted ? -1 : CLIENT_LETTERS.indexOf(c);
			result.append(letter >= 0 ? SERVER_LETTERS.charAt(letter) : c);
		}
		return result.toString();
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		if (value == null || value.getState() != EntryValueState.VALID || value.getEvaluatedValue() == null) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(getPattern(entry), LocaleContextHolder.getLocale());
		Object evaluated = value.getEvaluatedValue();
		if (evaluated instanceof List) {
			List<String> dates = new ArrayList<>();
			for (Object date : (List<?>) evaluated) {
				if (date != null) {
					dates.add(dateFormat.format((Date) date));
				}
			}
			return String.join(", ", dates);
		}
		return dateFormat.format((Date) evaluated);
	}

	private static String getPattern(DatasheetEntry entry) {
		String custom = entry.getDateFormat();
		if (custom != null && !custom.isEmpty()) {
			return convertClientToServerFormat(custom);
		}
		return I18n.message(entry.isDateTime() ? "datasheet.dateTimeFormat" : "datasheet.dateFormat",
				LocaleContextHolder.getLocale());
	}
}
