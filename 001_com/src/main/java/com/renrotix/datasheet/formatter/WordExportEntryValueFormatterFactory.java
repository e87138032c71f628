package com.renrotix.datasheet.formatter;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Formatters for filling Word templates: the display formatters, with rich text reduced to plain
 * text. Only entries of SUPPORTED_TYPES are exported.
 */
public class WordExportEntryValueFormatterFactory extends EntryValueFormatterFactory {

	/**
	 * Types with a printable text form; buttons, containers and e-mail files are left out.
	 */
	public static final Collection<EDatasheetType> SUPPORTED_TYPES = EnumSet.of(EDatasheetType.STRING, EDatasheetType.RICHTEXT,
			EDatasheetType.DATE, EDatasheetType.NUMBER, EDatasheetType.CHOICE, EDatasheetType.MULTIPLE_CHOICE,
			EDatasheetType.BOOLEAN, EDatasheetType.CONDITION, EDatasheetType.TRAFFIC_LIGHT, EDatasheetType.EXTERNAL_LINK,
			EDatasheetType.EMAIL_LINK, EDatasheetType.FILE_LINK, EDatasheetType.SPREADSHEET_FILE, EDatasheetType.ELEMENT_LINK,
			EDatasheetType.PREVLINK, EDatasheetType.NEXTLINK, EDatasheetType.SIGNATURE);

	private final IEntryValueFormatter richTextFormatter;

	public WordExportEntryValueFormatterFactory(SystemDAOHolder systemDAOHolder) {
		super(systemDAOHolder);
		richTextFormatter = new NoHTMLEntryFormatter(standardEntryFormatter);
	}

	@Override
	public IEntryValueFormatter create(DatasheetEntry entry, DatasheetEntryValue value) {
		if (entry.getType() == EDatasheetType.RICHTEXT) {
			return richTextFormatter;
		}
		return super.create(entry, value);
	}
}
