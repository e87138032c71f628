/*
 * Chooses a formatter for an entry by its type alone and hands out one instance per kind, created
 * with the factory, so every call returns the same object for the same type. Unlike the CSV
 * factory it ignores the value and its state, and it reads getType rather than getRenrotixType.
 * STRING and every unmatched type share the standard formatter.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;

public class EntryValueFormatterFactory implements IEntryValueFormatterFactory {

	private final DateEntryFormatter dateEntryFormatter = new DateEntryFormatter();
	private final NumberEntryFormatter numberEntryFormatter = new NumberEntryFormatter();
	private final LabelEntryFormatter labelEntryFormatter = new LabelEntryFormatter();
	private final FileLinksEntryFormatter fileLinksEntryFormatter = new FileLinksEntryFormatter();
	private final ElementLinksEntryFormatter elementLinksEntryFormatter = new ElementLinksEntryFormatter();
	private final ConditionTextEntryFormatter conditionTextEntryFormatter = new ConditionTextEntryFormatter();
	private final SignatureEntryFormatter signatureEntryFormatter;
	private final MultipleChoiceEntryFormatter multipleChoiceEntryFormatter;
	/**
	 * Protected and not final, so subclasses can swap the formatter used for STRING and for the
	 * fallback.
	 */
	protected StandardEntryFormatter standardEntryFormatter;

	public EntryValueFormatterFactory(SystemDAOHolder systemDAOHolder) {
		// The signature formatter reads its locale and date pattern when built, so both stay fixed
		// for this factory's lifetime.
		signatureEntryFormatter = new SignatureEntryFormatter(systemDAOHolder);
		multipleChoiceEntryFormatter = new MultipleChoiceEntryFormatter();
		standardEntryFormatter = new StandardEntryFormatter();
	}

	@Override
	public IEntryValueFormatter create(DatasheetEntry entry, DatasheetEntryValue value) {

		// Branches are tested in order; FILE_LINK and SPREADSHEET_FILE share the file-links
		// formatter, and a null type fails on the first equals call.
		EDatasheetType entryType = entry.getType();

		if (entryType.equals(EDatasheetType.DATE)) {
			return dateEntryFormatter;
		} else if (entryType.equals(EDatasheetType.STRING)) {
			return standardEntryFormatter;
		} else if (entryType.equals(EDatasheetType.NUMBER)) {
			return numberEntryFormatter;
		} else if (entryType.equals(EDatasheetType.LABEL)) {
			return labelEntryFormatter;
		} else if (entryType.equals(EDatasheetType.BOOLEAN)) {
			return conditionTextEntryFormatter;
		} else if (entryType.equals(EDatasheetType.SIGNATURE)) {
			return signatureEntryFormatter;
		} else if (entryType.equals(EDatasheetType.FILE_LINK) || entryType.equals(EDatasheetType.SPREADSHEET_FILE)) {
			return fileLinksEntryFormatter;
		} else if (entryType.isElementLinksType()) {
			return elementLinksEntryFormatter;
		} else if (entryType.equals(EDatasheetType.MULTIPLE_CHOICE)) {
			return multipleChoiceEntryFormatter;
		} else {
			return standardEntryFormatter;
		}
	}
}
