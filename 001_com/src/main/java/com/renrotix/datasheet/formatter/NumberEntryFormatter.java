/*
 * Formats a numeric amount as locale-aware text. Digit counts come either from an entry's format
 * options or from a format string, and both paths feed formatNumber. formatNumber fills in
 * defaults, picks between an unbounded and a bounded fraction setup, rounds half-up and appends
 * the unit when it is not standard. The locale is read from LocaleContextHolder on every call.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetUtil;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Map;

import org.springframework.context.i18n.LocaleContextHolder;

public class NumberEntryFormatter implements IEntryValueFormatter {

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		// Only checked when assertions are enabled; otherwise a non-amount value fails at the cast
		// below.
		assert value.isTypeOfEvaluatedValue(RenrotixAmount.class);

		// Uses the value's own entry, not the entry argument, to read the format options.
		return format(value.getEntry(), (RenrotixAmount) value.getEvaluatedValue());
	}

	public String format(DatasheetEntry entry, RenrotixAmount value) {
		if (value == null) {
			return "";
		}

		Map<String, Object> formatOptions = entry.getFormatOptions();
		int integerPlaces = DatasheetUtil.getIntegerPlaces(formatOptions);
		int minDecimalPlaces = DatasheetUtil.getMinDecimalPlaces(formatOptions);
		int maxDecimalPlaces = DatasheetUtil.getMaxDecimalPlaces(formatOptions);
		// Currency is the only format option that changes behaviour: two default decimals and
		// thousands grouping.
		boolean isCurrency = "currency".equals(formatOptions.get("format"));
		return formatNumber(value, integerPlaces, minDecimalPlaces, maxDecimalPlaces, isCurrency);
	}

	public String format(RenrotixAmount value, String formatString) {
		if (value == null) {
			return "";
		}

		int integerPlaces = DatasheetUtil.getIntegerPlaces(formatString);
		int minDecimalPlaces = DatasheetUtil.getMinDecimalPlaces(formatString);
		int maxDecimalPlaces = DatasheetUtil.getMaxDecimalPlaces(formatString);
		return formatNumber(value, integerPlaces, minDecimalPlaces, maxDecimalPlaces, false);
	}

	private String formatNumber(
		RenrotixAmount value,
		int integerPlaces,
		int minDecimalPlaces,
		int maxDecimalPlaces,
		boolean isCurrency) {
		String formatted;
		// Converted to double, so the amount may lose precision before it is formatted.
		Double number = value.getValue().doubleValue();

		// -1 marks an unset option. With currency and no minimum, two decimals are used, and an
		// unset maximum then copies the minimum, so 3.5 prints as 3.50 in an English locale.
		if (isCurrency && minDecimalPlaces == -1) {
			minDecimalPlaces = 2;
		}
		if (minDecimalPlaces != -1 && maxDecimalPlaces == -1) {
			maxDecimalPlaces = minDecimalPlaces;
		}

		// Reached only when no minimum is set. A maximum of 0 drops all decimals, and a negative
		// maximum allows up to 20, so 1.23456 is not cut to the formatter's default of three.
		if (minDecimalPlaces <= -1 && maxDecimalPlaces <= 0) {
			NumberFormat formatter = NumberFormat.getNumberInstance(LocaleContextHolder.getLocale());
			if (integerPlaces > 0) {
				formatter.setMinimumIntegerDigits(integerPlaces);
			}
			// No thousands separators in this branch, however large the number.
			formatter.setGroupingUsed(false);
			if (maxDecimalPlaces >= 0) {
				formatter.setMaximumFractionDigits(maxDecimalPlaces);
			} else {
				formatter.setMaximumFractionDigits(20);
			}
			formatter.setRoundingMode(RoundingMode.HALF_UP);
			formatted = formatter.format(number);
		} else {

			NumberFormat formatter = NumberFormat.getNumberInstance(LocaleContextHolder.getLocale());
			if (integerPlaces > 0) {
				formatter.setMinimumIntegerDigits(integerPlaces);
			}

			// An unset minimum here leaves the formatter's default minimum of zero fraction
			// digits.
			if (minDecimalPlaces != -1) {
				formatter.setMinimumFractionDigits(minDecimalPlaces);
			}
			// Grouping applies only to currency amounts of magnitude 1000 or more, so with two
			// decimals 1234.5 gives 1,234.50 and 999 gives 999.00 in an English locale.
			formatter.setGroupingUsed(isCurrency && (number >= 1000 || number <= -1000));
			// Applied after the minimum, so a smaller maximum makes NumberFormat lower the
			// minimum; a minimum of 4 with a maximum of 2 prints two decimals.
			formatter.setMaximumFractionDigits(maxDecimalPlaces);
			formatter.setRoundingMode(RoundingMode.HALF_UP);

			formatted = formatter.format(number);
		}

		// add unit only if not standard
		if (!value.getUnit().isStandardUnit()) {
			formatted = formatted + " " + value.getUnit().toString();
		}

		return formatted;
	}
}
