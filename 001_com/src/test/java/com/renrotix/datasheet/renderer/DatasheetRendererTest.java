/*
 * Renders one stored element's datasheet to PDF and to DOCX and checks the text in each output.
 * The constructor queues a text value and a number value in the SheetFillingBuffer taken from the
 * global cache, flushes them through the repository, and builds a layout that places each entry in
 * its own row. Both renderers read the values back through that repository. The PDF test extracts
 * the text with PDFBox; the DOCX test fills a template created on the fly with docx4j and then
 * reads the filled text.
 */
package com.renrotix.datasheet.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.BaseService;
import com.renrotix.caching.CacheGrabber;
import com.renrotix.caching.SheetFillingBuffer;
import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.docx4j.TextUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A stored element with a text and a number value, rendered through its layout.
 */
class DatasheetRendererTest {

	private final TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
	private final ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
	private final DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elementDAOs, typeDAOs);
	private final SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), elementDAOs);
	private final SheetFillingRepository repository = new SheetFillingRepository(new JdbcTemplate(TestDatabase.get()), datasheetDAOs, null);
	/**
	 * The type gets two entries, a string and a number, in that order, and the nanoTime suffix
	 * makes its name different on each run.
	 */
	private final long typeId = TestModel.objectType("Pump type " + System.nanoTime(), EDatasheetType.STRING, EDatasheetType.NUMBER);
	private final RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Pump P-100"));
	private final DatasheetLayout layout = new DatasheetLayout();

	DatasheetRendererTest() {
		List<DatasheetLayoutEntry> layoutEntries = new ArrayList<>();
		SheetFillingBuffer buffer = CacheGrabber.getCache().getSheetFillingBuffer();
		// The string is stored through its type's serializer and the number as JSON with an empty
		// unit. Index i matches the order of the type's entries.
		String[] values = {EDatasheetType.STRING.serialize("stainless steel"), "{\"value\":12.5,\"unit\":\"\"}"};
		for (int i = 0; i < values.length; i++) {
			DatasheetEntry entry = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(i));
			// The timestamp is the current time in milliseconds, and the state is VALID.
			buffer.addToInsertList(element.getId(), entry.getId(),
					new DatasheetEntryValue(element, entry, null, values[i], EntryValueState.VALID, new Date().getTime(), 1L, 1L));
			DatasheetLayoutEntry layoutEntry = new DatasheetLayoutEntry();
			layoutEntry.setEntry(entry);
			// Rows are stacked 30 units apart and each is 20 high, so the two entries do not
			// overlap.
			layoutEntry.setY(30 * i);
			layoutEntry.setWidth(200);
			layoutEntry.setHeight(20);
			layoutEntry.setVisible(true);
			layoutEntries.add(layoutEntry);
		}
		// One flush writes both values before any test reads them.
		repository.flush(buffer);
		layout.setName("Default");
		// The layout uses the element's own datasheet, so its entries match the stored values.
		layout.setDatasheet(element.getDatasheet());
		layout.setLayoutEntries(layoutEntries);
	}

	@Test
	void rendersTheDatasheetAsPdf() throws Exception {
		// Only the DAO holders and the repository are given; the name cache, the finder and the
		// trailing arguments are null.
		DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, elementDAOs, systemDAOs, typeDAOs, null, null,
				repository, repository, null, null, null, null);
		// The anonymous BaseService returns null from getCurrentUser, so rendering runs with no
		// current user.
		BaseService service = new BaseService(environment, TestDatabase.get()) {
			@Override
			public SystemUser getCurrentUser() {
				return null;
			}
		};
		// Resolving "." against pdfdatasheet.xml gives its folder, which the renderer receives
		// both as a URL and as a URI.
		URL resourceBase = new URL(getClass().getResource("/pdfdatasheet.xml"), ".");
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();

		new DatasheetPDFRenderer(repository, service, resourceBase, resourceBase.toURI(), null, null, TimeZone.getDefault())
				.render(element, layout, null, pdf);

		// The element name, the entry label entry0 and both values are expected in the extracted
		// text; the text itself is the failure message.
		try (PDDocument document = Loader.loadPDF(pdf.toByteArray())) {
			String text = new PDFTextStripper().getText(document);
			assertTrue(text.contains("Pump P-100"), text);
			assertTrue(text.contains("entry0"), text);
			assertTrue(text.contains("stainless steel"), text);
			assertTrue(text.contains("12.5"), text);
		}
	}

	@Test
	void fillsTheDocxTemplateWithTheDatasheet(@TempDir Path dir) throws Exception {
		WordprocessingMLPackage template = WordprocessingMLPackage.createPackage();
		// ${entry0} and ${entry1} are placeholders, expected to be replaced by the values of those
		// entries.
		template.getMainDocumentPart().addParagraphOfText("${entry0}, ${entry1} mm");
		File file = dir.resolve("offer.docx").toFile();
		template.save(file);
		RenrotixAttachment attachment = new RenrotixAttachment();
		attachment.setOriginalFileName("offer.docx");
		attachment.setFile(file);
		ByteArrayOutputStream docx = new ByteArrayOutputStream();

		// The template reaches the renderer as an attachment that holds the saved file and its
		// original name.
		new DatasheetDocxRenderer(elementDAOs, systemDAOs, repository, attachment).render(element, layout, null, docx);

		WordprocessingMLPackage filled = WordprocessingMLPackage.load(new ByteArrayInputStream(docx.toByteArray()));
		// The number is expected as 12.5, and its empty unit adds nothing to the text.
		assertEquals("stainless steel, 12.5 mm", TextUtils.getText(filled.getMainDocumentPart().getContents()).trim());
	}
}
