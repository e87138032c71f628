/*
 * Builds analyzers like the base factory, except that date entries get a DateAnalyzer with an
 * explicit SimpleDateFormat. That formatter is created once per entry id and kept in a map owned
 * by this factory instance. Its pattern is the entry's own date format. When that format is empty,
 * a localized date-time or date pattern for the current locale is used instead. All other types
 * are handed to the base factory unchanged.
 */
package com.renrotix.search.document.analyzer;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.locale.I18n;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.i18n.LocaleContextHolder;

public class KanbanEntryAnalyzerFactory extends EntryAnalyzerFactory {

	/**
	 * Keyed by entry id, so the first date value seen for an entry fixes its formatter and later
	 * values of that entry reuse it.
	 */
	private final Map<Long, SimpleDateFormat> dateFormatterMap = new HashMap<>();

	public KanbanEntryAnalyzerFactory(SystemDAOHolder DAO, NameCache nameCache) {
		super(DAO, nameCache);
	}

	@Override
	public IEntryAnalyzer createEntryValueAnalyzer(RenrotixElement element, DatasheetEntryValue entryValue, List<DatasheetEntryValue> allEntries) {
		DatasheetEntry entry = entryValue.getEntry();
		EDatasheetType type = entry.getRenrotixType();
		if (type.equals(EDatasheetType.DATE)) {
			SimpleDateFormat dateFormatter = dateFormatterMap.get(entry.getId());
			if(dateFormatter == null){
				String dateFormat = entry.getDateFormat();
				// The locale fallback is only looked up when a formatter is first built. A later
				// locale change does not affect entries already cached.
				if (dateFormat.isEmpty()) {
					if (entryValue.getEntry().isDateTime()) {
						dateFormat = I18n.message("datasheet.dateTimeShortFormat", LocaleContextHolder.getLocale());
					}else{
						dateFormat = I18n.message("datasheet.dateFormat", LocaleContextHolder.getLocale());
					}
				}

				dateFormatter = new SimpleDateFormat(dateFormat);
				dateFormatterMap.put(entry.getId(), dateFormatter);
			}
			return new DateAnalyzer(entryValue, dateFormatter);
		} else{
			return super.createEntryValueAnalyzer(element, entryValue, allEntries);
		}
	}
}
