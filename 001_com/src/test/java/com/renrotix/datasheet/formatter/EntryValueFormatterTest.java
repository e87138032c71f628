package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixObject;
import org.junit.jupiter.api.Test;

import java.text.SimpleDateFormat;
import java.util.Map;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

class EntryValueFormatterTest {

	private final RenrotixObject element = element(1, "e");

	@Test
	void formatsADateWithTheEntrysClientPatternForDisplayAndCsv() throws Exception {
		DatasheetEntry date = entry(1, EDatasheetType.DATE);
		date.setFormatOptions(Map.of("dateFormat", "DD.MM.YYYY"));
		long time = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime();
		DatasheetEntryValue value = value(element, date, String.valueOf(time), 0);

		assertEquals("05.03.2024", new EntryValueFormatterFactory(null).create(date, value).format(date, value));
		assertEquals("05.03.2024", new CsvValueFormatterFactory(null, null).create(date, value).format(date, value));
	}

	@Test
	void formatsBooleansAsTextAndRichTextAsHtml() {
		DatasheetEntry bool = entry(2, EDatasheetType.BOOLEAN);
		DatasheetEntryValue yes = value(element, bool, "true", 0);
		assertEquals("true", new CsvValueFormatterFactory(null, null).create(bool, yes).format(bool, yes));

		DatasheetEntry rich = entry(3, EDatasheetType.RICHTEXT);
		DatasheetEntryValue text = value(element, rich,
				"\"<TextFlow><p><span fontWeight=\\\"bold\\\">Hi</span> &amp; bye</p></TextFlow>\"", 0);
		assertEquals("<div><p><span style=\"font-weight:bold;\">Hi</span> &amp; bye</p></div>",
				new HtmlEntryFormatter(new StandardEntryFormatter()).format(rich, text));
	}
}
