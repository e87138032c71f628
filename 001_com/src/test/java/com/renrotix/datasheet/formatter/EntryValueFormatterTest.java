/*
 * Checks how entry values become text through the formatter factories: EntryValueFormatterFactory
 * for display, CsvValueFormatterFactory for export, and HtmlEntryFormatter wrapped around
 * StandardEntryFormatter for rich text. Each test builds an entry of one datasheet type and a
 * value, creates a formatter for that pair and formats it. The tests cover client date patterns,
 * booleans, rich text, currency taken from stored format options, repeated signatures and element
 * links. Entries, values and the element come from TableViewTestData helpers, while the currency,
 * signature and link tests also use the test database. The link test installs a Grails application
 * holding a NameCache bean and clears it again in finally.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.impl.datasheet.DatasheetEntryDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.ETargetLabel;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.model.proxy.Locator;
import com.renrotix.model.proxy.SignatureProxy;
import grails.core.DefaultGrailsApplication;
import grails.util.Holders;
import org.junit.jupiter.api.Test;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.renrotix.datasheet.tableview.TableViewTestData.element;
import static com.renrotix.datasheet.tableview.TableViewTestData.entry;
import static com.renrotix.datasheet.tableview.TableViewTestData.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

class EntryValueFormatterTest {

	/**
	 * One element shared by every test; each test makes its own entry with a distinct id.
	 */
	private final RenrotixObject element = element(1, "e");

	@Test
	void formatsADateWithTheEntrysClientPatternForDisplayAndCsv() throws Exception {
		DatasheetEntry date = entry(1, EDatasheetType.DATE);
		// The pattern is in client notation (DD, YYYY rather than Java's dd, yyyy) and is expected
		// to produce 05.03.2024 in both the display and the CSV formatter.
		date.setFormatOptions(Map.of("dateFormat", "DD.MM.YYYY"));
		// The date is parsed in the JVM default time zone and stored as its millisecond count in
		// string form.
		long time = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05").getTime();
		DatasheetEntryValue value = value(element, date, String.valueOf(time), 0);

		// The display factory gets a null DAO holder, since formatting a date needs no lookups in
		// this test.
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

	@Test
	void showsTheSecondsOfAClientPattern() throws Exception {
		DatasheetEntry date = entry(4, EDatasheetType.DATE);
		// The expected 13:45:30 shows that JJ, NN and SS in the client pattern carry hours,
		// minutes and seconds into the output.
		date.setFormatOptions(Map.of("dateFormat", "DD.MM.YYYY JJ:NN:SS"));
		long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-03-05 13:45:30").getTime();
		DatasheetEntryValue value = value(element, date, String.valueOf(time), 0);

		assertEquals("05.03.2024 13:45:30", new EntryValueFormatterFactory(null).create(date, value).format(date, value));
	}

	@Test
	void formatsACurrencyByTheEntrysStoredFormatOptions() {
		// The nanoTime suffix makes the type name different on each run against the shared test
		// database.
		long typeId = TestModel.objectType("Priced " + System.nanoTime(), EDatasheetType.NUMBER);
		long entryId = TestModel.entryIds(typeId).get(0);
		// Format options are written straight into the table and the entry is then reloaded
		// through the DAO, so the formatter sees them as they come from storage.
		new JdbcTemplate(TestDatabase.get()).update("update datasheet_entry set format_options = ? where id = ?",
				"{\"format\":\"currency\"}", entryId);
		DatasheetEntry price = new DatasheetEntryDAO(TestDatabase.get(), new TypeDAOHolder(TestDatabase.get())).get(entryId);
		DatasheetEntryValue value = value(element, price, EDatasheetType.NUMBER.serialize(new RenrotixAmount("1234.5")), 0);

		// In the English locale 1234.5 is expected as 1,234.50, with a comma for grouping and two
		// decimals; the locale is reset in finally so later tests start from the default.
		LocaleContextHolder.setLocale(Locale.ENGLISH);
		try {
			assertEquals("1,234.50", new EntryValueFormatterFactory(null).create(price, value).format(price, value));
		} finally {
			LocaleContextHolder.resetLocaleContext();
		}
	}

	@Test
	void listsBothSignaturesOfAUserWhoSignedTwice() throws Exception {
		StoredElements stored = new StoredElements();
		long userId = TestModel.user("signer" + System.nanoTime(), "Sam Signer");
		Date signed = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 12:00");
		DatasheetEntry signature = entry(6, EDatasheetType.SIGNATURE);
		DatasheetEntryValue value = value(element, signature, EDatasheetType.SIGNATURE.serialize(
				new SignatureProxy(List.of(userId, userId), List.of(signed, signed))), 0);

		// The signing date comes out month first as 03/05/2024, not in a client pattern as in the
		// date tests.
		assertEquals("Sam Signer signed on 03/05/2024, Sam Signer signed on 03/05/2024",
				new EntryValueFormatterFactory(new SystemDAOHolder(TestDatabase.get(), stored.elementDAOs))
						.create(signature, value).format(signature, value));
	}

	@Test
	void namesALinkByTheEntrysTargetLabel() {
		StoredElements stored = new StoredElements();
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), stored.elementDAOs, stored.typeDAOs);
		// The link formatter gets no DAO holder here, so the test provides a NameCache bean
		// through a Grails application context installed in Holders.
		GenericApplicationContext context = new GenericApplicationContext();
		context.registerBean("nameCache", NameCache.class, () -> new NameCache(stored.elementDAOs, stored.typeDAOs, datasheetDAOs,
				new SystemDAOHolder(TestDatabase.get(), stored.elementDAOs)));
		context.refresh();
		DefaultGrailsApplication application = new DefaultGrailsApplication();
		application.setMainContext(context);
		Holders.setGrailsApplication(application);
		try {
			RenrotixNode node = stored.node("Write Docs", null, EState.ACTIVE);
			DatasheetEntry links = entry(5, EDatasheetType.ELEMENT_LINK);
			// With LABEL_TLE the link is not named by the node's name "Write Docs"; the expected
			// text is "Object".
			links.setTargetLabel(ETargetLabel.LABEL_TLE);
			DatasheetEntryValue value = value(element, links, EDatasheetType.ELEMENT_LINK.serialize(List.of(Locator.createLocator(node))), 0);

			assertEquals("Object", new EntryValueFormatterFactory(null).create(links, value).format(links, value));
		} finally {
			// Holders is global state, so it is cleared even when the assertion fails.
			Holders.clear();
		}
	}
}
