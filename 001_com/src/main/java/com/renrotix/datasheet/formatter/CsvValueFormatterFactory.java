/*
 * Picks the CSV formatter for a datasheet entry from its type and caches one formatter per entry
 * id, so each entry's formatter is built once until clear is called. create returns a shared
 * empty-string formatter whenever the value is null or not VALID, so the type-specific formatters
 * only see valid values. File-link and signature formatters are wrapped so their list items become
 * one comma-joined cell.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

public class CsvValueFormatterFactory implements IEntryValueFormatterFactory {
	/**
	 * Shared by every factory instance; it produces an empty string for missing or invalid values.
	 */
	private static final ConstantEntryFormatter CONSTANT_ENTRY_FORMATTER = new ConstantEntryFormatter("");

	private SystemDAOHolder systemDAOs;
	private NameCache nameCache;
	/**
	 * Keyed by entry id rather than type, which matters because the element-link formatter keeps
	 * the target label of the entry it was built for.
	 */
	private Map<Long, IEntryValueFormatter> formatterCache = new HashMap<>();

	public CsvValueFormatterFactory(SystemDAOHolder systemDAOs, NameCache nameCache) {
		this.systemDAOs = systemDAOs;
		this.nameCache = nameCache;
	}

	/**
	 * Empties the cache, so the next lookup rebuilds each formatter from the entry's current type.
	 */
	public void clear() {
		formatterCache.clear();
	}

	private IEntryValueFormatter getFormatterFor(DatasheetEntry entry) {
		IEntryValueFormatter formatter = formatterCache.get(entry.getId());
		if (formatter == null) {
			formatter = createFormatterFor(entry);
			formatterCache.put(entry.getId(), formatter);
		}
		return formatter;
	}

	private IEntryValueFormatter createFormatterFor(DatasheetEntry entry) {
		// Branches are tested in order: the element-links check runs only after the explicit
		// types, and a type matching none of them falls back to the simple evaluated-value
		// formatter.
		EDatasheetType type = entry.getRenrotixType();
		if (type == EDatasheetType.NUMBER) {
			return new NumberEntryFormatter();
		} else if (type == EDatasheetType.CHOICE) {
			return new StandardEntryFormatter();
		}
		if (type == EDatasheetType.RICHTEXT) {
			// Rich text is rendered by the standard formatter first, then its tags are stripped.
			return new NoHTMLEntryFormatter(new StandardEntryFormatter());
		} else if (type == EDatasheetType.STRING) {
			return new StringEntryFormatter();
		} else if (type == EDatasheetType.DATE) {
			return new DateEntryFormatter();
		} else if (type == EDatasheetType.CONDITION || type == EDatasheetType.TRAFFIC_LIGHT || type == EDatasheetType.BOOLEAN) {
			return new ConditionTextEntryFormatter();
		} else if (type == EDatasheetType.FILE_LINK) {
			return new CsvListContentFormatter(new FileLinksEntryFormatter());
		} else if (type == EDatasheetType.SIGNATURE) {
			return new CsvListContentFormatter(new SignatureFormatter(systemDAOs));
		} else if (type == EDatasheetType.EXTERNAL_LINK) {
			return new ExternalLinksEntryFormatter();
		} else if (type.isElementLinksType()) {
			return new CsvElementLinksListFormatter(entry, nameCache);
		}
		return new SimpleEvaluatedValueFormatter();
	}

	@Override
	public IEntryValueFormatter create(DatasheetEntry entry, DatasheetEntryValue value) {
		// A null value short-circuits before its state is read.
		if (value != null && value.getState() == EntryValueState.VALID) {
			IEntryValueFormatter formatter = getFormatterFor(entry);
			if (formatter == null) {
				LoggerFactory.getLogger(getClass())
						.error("Could not get a formatter for entry type " + entry.getRenrotixType().toString());
				return CONSTANT_ENTRY_FORMATTER;
			} else {
				return formatter;
			}
		} else {
			return CONSTANT_ENTRY_FORMATTER;
		}
	}
}
