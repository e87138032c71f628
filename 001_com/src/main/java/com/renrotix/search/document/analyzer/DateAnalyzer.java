package com.renrotix.search.document.analyzer;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.locale.I18n;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Indexes a DATE value as the date written in a display format, so users find it as they read it.
 */
public class DateAnalyzer extends EntryValueAnalyzer {

	private final SimpleDateFormat dateFormat;

	/**
	 * Uses the localized default date format.
	 */
	public DateAnalyzer(DatasheetEntryValue value) {
		this(value, new SimpleDateFormat(I18n.message("datasheet.dateFormat", LocaleContextHolder.getLocale())));
	}

	public DateAnalyzer(DatasheetEntryValue value, SimpleDateFormat dateFormat) {
		super(value);
		this.dateFormat = dateFormat;
	}

	@Override
	public String toText() {
		Object evaluated = value.getEvaluatedValue();
		if (evaluated instanceof Date) {
			return dateFormat.format((Date) evaluated);
		}
		return super.toText();
	}
}
