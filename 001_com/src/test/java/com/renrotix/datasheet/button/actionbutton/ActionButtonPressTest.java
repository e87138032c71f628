/*
 * Presses five kinds of action button: SET_VALUE, SET_STATE, SEND_MAIL, SET_FILE_TAGS and
 * CONVERT_TO_PDF. Each press happens on a fresh object type whose first entry is the ACTION_BUTTON
 * and whose later entries are what the button acts on. The press helper writes a button_definition
 * row and stores the settings as the button's JSON value, then creates and runs the handler; store
 * writes values straight through the cache's SheetFillingBuffer and the repository. Mail goes to a
 * local GreenMail server, and the PDF test sets up a storage directory and a Grails application
 * holding a filter manager. Most tests also check that a press on an unsuitable element throws
 * IllegalArgumentException.
 */
package com.renrotix.datasheet.button.actionbutton;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renrotix.RenrotixMessageService;

import com.renrotix.caching.CacheGrabber;
import com.renrotix.caching.SheetFillingBuffer;
import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.impl.datasheet.ButtonDefinitionDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.model.EActionButtonType;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.authorization.api.IFilterManager;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.ButtonDefinition;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.RenrotixStorageDirManager;

import grails.core.DefaultGrailsApplication;
import grails.util.Holders;

import groovy.json.JsonOutput;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Presses action buttons as the button service would: the kind comes from the stored button
 * definition, handler and config from the stored button value.
 */
class ActionButtonPressTest {

	private final TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
	private final ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
	private final DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elementDAOs, typeDAOs);
	private final SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), elementDAOs);
	/**
	 * No finder is given to the repository, nor below to the environment.
	 */
	private final SheetFillingRepository repository = new SheetFillingRepository(new JdbcTemplate(TestDatabase.get()), datasheetDAOs, null);
	/**
	 * The same ButtonDefinitionDAO goes into the environment and is used by press to look up the
	 * stored definition.
	 */
	private final ButtonDefinitionDAO buttonDefinitionDAO = new ButtonDefinitionDAO(TestDatabase.get(), datasheetDAOs.getDatasheetEntryDAO());
	private final DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, elementDAOs, systemDAOs, typeDAOs,
			new NameCache(elementDAOs, typeDAOs, datasheetDAOs, systemDAOs), null, repository, repository, null, null,
			buttonDefinitionDAO, null);
	/**
	 * System.nanoTime keeps the username distinct for each test instance.
	 */
	private final SystemUser user = systemDAOs.getUser().get(TestModel.user("presser" + System.nanoTime(), "Presser"));

	@Test
	void setValueButtonWritesTheValueIntoTheElement() {
		long typeId = TestModel.objectType("Set value type " + System.nanoTime(), EDatasheetType.ACTION_BUTTON, EDatasheetType.STRING);
		RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Task"));
		// Index 1 is the STRING entry; index 0 is the button itself.
		DatasheetEntry text = entry(typeId, 1);

		// SET_VALUE settings name the target entry id and the serialized value to write; no layout
		// is passed.
		press(EActionButtonType.SET_VALUE, element, null,
				Map.of("entryId", text.getId(), "value", EDatasheetType.STRING.serialize("done")));

		assertEquals("done", repository.getCurrentValueFor(element, text).getEvaluatedValue());
	}

	@Test
	void setStateButtonChangesTheStateOfTheElement() {
		long typeId = TestModel.objectType("Set state type " + System.nanoTime(), EDatasheetType.ACTION_BUTTON);
		RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Task"));

		// The target state is given by its enum name.
		press(EActionButtonType.SET_STATE, element, null, Map.of("state", "CLOSED"));

		assertEquals(EState.CLOSED, elementDAOs.get(element.getId()).getState());
	}

	@Test
	void sendMailButtonMailsTheAddressOfTheElement() throws Exception {
		long typeId = TestModel.objectType("Send mail type " + System.nanoTime(), EDatasheetType.ACTION_BUTTON, EDatasheetType.EMAIL_LINK);
		RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Customer"));
		DatasheetEntry email = entry(typeId, 1);
		// The address is stored as plain text in the EMAIL_LINK entry; the element "Other" gets
		// none.
		store(element, email, "ann@example.com");
		RenrotixElement other = elementDAOs.get(TestModel.object(typeId, "Other"));
		// Port 0 lets GreenMail choose a free port, which is read back below once the server is
		// running.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			// The server is reached through JavaMail's mail.smtp.host and mail.smtp.port system
			// properties, which the finally block removes again.
			System.setProperty("mail.smtp.host", "127.0.0.1");
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));

			// The mail goes to the address in the listed EMAIL_LINK entry, and [DEEPLINK] in the
			// text becomes /element/ plus the element id, as the assertions show.
			press(EActionButtonType.SEND_MAIL, element, null, Map.of("emailLinkIds", List.of(email.getId()), "subject", "Offer",
					"text", "See [DEEPLINK]"));

			MimeMessage received = smtp.getReceivedMessages()[0];
			assertEquals("ann@example.com", received.getAllRecipients()[0].toString());
			assertEquals("See /element/" + element.getId(), received.getContent().toString().trim());
			// Without emailLinkIds in the settings and with no stored address, the press is
			// expected to fail.
			assertThrows(IllegalArgumentException.class, () -> press(EActionButtonType.SEND_MAIL, other, null, Map.of("subject", "Offer")));
		} finally {
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
			smtp.stop();
		}
	}

	@Test
	void setFileTagsButtonSetsTheTagsOfTheFile() {
		long typeId = TestModel.objectType("File tags type " + System.nanoTime(), EDatasheetType.ACTION_BUTTON, EDatasheetType.FILE_LINK);
		RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Offer"));
		DatasheetEntry files = entry(typeId, 1);
		// The element's file list holds one link, with file id 40.
		store(element, files, EDatasheetType.FILE_LINK.serialize(List.of(new FileLinkProxy(40, "offer.pdf"))));

		// The handler finds the link by fileId inside the entry named by fileLinksId and sets its
		// tags, which are read back as Longs.
		press(EActionButtonType.SET_FILE_TAGS, element, null, Map.of("fileLinksId", files.getId(), "fileId", 40, "tagIds", List.of(3, 7)));

		List<?> links = (List<?>) repository.getCurrentValueFor(element, files).getEvaluatedValue();
		assertEquals(List.of(3L, 7L), ((FileLinkProxy) links.get(0)).getTagIds());
		RenrotixElement other = elementDAOs.get(TestModel.object(typeId, "Other"));
		store(other, files, EDatasheetType.FILE_LINK.serialize(List.of(new FileLinkProxy(40, "offer.pdf"))));
		// The other element lists file 40 as well, so fileId 41 matches no link and the press is
		// expected to fail.
		assertThrows(IllegalArgumentException.class, () -> press(EActionButtonType.SET_FILE_TAGS, other, null,
				Map.of("fileLinksId", files.getId(), "fileId", 41, "tagIds", List.of(3))));
	}

	@Test
	void convertToPdfButtonStoresThePdfAsAttachment(@TempDir Path storage) throws Exception {
		// The attachment file is written under a temporary storage directory.
		RenrotixStorageDirManager.setStorageDir(storage.toFile());
		GenericApplicationContext context = new GenericApplicationContext();
		// the layout shows no element links, so the PDF asks no right of the filter
		context.registerBean("filterManager", IFilterManager.class, () -> (IFilterManager) Proxy.newProxyInstance(
				IFilterManager.class.getClassLoader(), new Class<?>[] { IFilterManager.class }, (proxy, method, args) -> null));
		context.refresh();
		DefaultGrailsApplication grailsApplication = new DefaultGrailsApplication();
		grailsApplication.setMainContext(context);
		// The handler reaches the filter manager through the Grails holders; they are cleared in
		// the finally block so that no later test sees this application.
		Holders.setGrailsApplication(grailsApplication);
		long typeId = TestModel.objectType("PDF type " + System.nanoTime(), EDatasheetType.ACTION_BUTTON, EDatasheetType.FILE_LINK,
				EDatasheetType.STRING);
		RenrotixElement element = elementDAOs.get(TestModel.object(typeId, "Offer"));
		RenrotixElement other = elementDAOs.get(TestModel.object(typeId, "Other"));
		DatasheetEntry files = entry(typeId, 1);
		// Entry 2 carries the text the PDF must contain, and it is the only entry in the layout.
		store(element, entry(typeId, 2), "Pump P-100");
		DatasheetLayoutEntry layoutEntry = new DatasheetLayoutEntry();
		layoutEntry.setEntry(entry(typeId, 2));
		layoutEntry.setWidth(200);
		layoutEntry.setHeight(20);
		layoutEntry.setVisible(true);
		DatasheetLayout layout = new DatasheetLayout();
		// The layout is bound to the element's datasheet, and press passes it to the handler.
		layout.setDatasheet(element.getDatasheet());
		layout.setLayoutEntries(List.of(layoutEntry));

		try {
			// The PDF is attached into the FILE_LINK entry named by fileLinksId.
			press(EActionButtonType.CONVERT_TO_PDF, element, layout, Map.of("fileLinksId", files.getId()));
			assertThrows(IllegalArgumentException.class,
					() -> press(EActionButtonType.CONVERT_TO_PDF, other, layout, Map.of("fileLinksId", entry(typeId, 2).getId())));
		} finally {
			Holders.clear();
		}

		// A single file link results, named after the element with the .pdf extension, and the
		// PDF's text holds the STRING value.
		List<?> links = (List<?>) repository.getCurrentValueFor(element, files).getEvaluatedValue();
		assertEquals(1, links.size());
		RenrotixAttachment pdf = elementDAOs.getAttachmentDAO().get(((FileLinkProxy) links.get(0)).getAttachmentId());
		assertEquals("Offer.pdf", pdf.getOriginalFileName());
		try (PDDocument document = Loader.loadPDF(pdf.getFile())) {
			assertTrue(new PDFTextStripper().getText(document).contains("Pump P-100"));
		}
	}

	/**
	 * Stores the button definition and the button value on the first entry, then executes the
	 * handler of the stored kind with the config of the stored value.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void press(EActionButtonType kind, RenrotixElement element, DatasheetLayout layout, Map<String, Object> settings) {
		// The button is entry 0 of the element's data type, since each test builds its type with
		// ACTION_BUTTON first.
		DatasheetEntry button = entry(element.getDataType().getId(), 0);
		// Each press adds a definition row, so after two presses on one type the filter below
		// finds one of the rows for that entry.
		new JdbcTemplate(TestDatabase.get()).update("insert into button_definition (entry_id, action_button_type) values (?, ?)",
				button.getId(), kind.name());
		// The settings are stored as JSON, the form from which the handler config is later built.
		store(element, button, JsonOutput.toJson(settings));

		// Only definitions of the requested kind are searched, narrowed to this button's entry;
		// orElseThrow fails the press if none matches.
		ButtonDefinition definition = buttonDefinitionDAO.findAllByActionButtonType(kind).stream()
				.filter(d -> d.getEntry().getId().equals(button.getId())).findFirst().orElseThrow();
		DatasheetEntryValue stored = repository.getCurrentValueFor(element, button);
		EActionButtonType type = definition.getActionButtonType();
		// The kind comes from the stored definition and the raw config text from the stored value;
		// services not set up here are passed as null.
		ActionButtonHandler handler = type.createActionButtonHandler(element, layout, button, stored.getValue(), elementDAOs,
				systemDAOs, datasheetDAOs, typeDAOs, repository, new DatasheetUpdateProcess(environment, null), null, null,
				new RenrotixMessageService(), null);
		// The same user is passed in both user positions.
		handler.executeAction(type.createActionButtonConfig(stored), user, user, null, new Date());
	}

	private void store(RenrotixElement element, DatasheetEntry entry, String text) {
		// The value is built complete, VALID with a timestamp and an author, because it bypasses
		// DatasheetUpdateProcess. It goes into the insert list of the global cache's buffer, which
		// the repository then flushes to the database.
		DatasheetEntryValue value = new DatasheetEntryValue();
		value.setElement(element);
		value.setEntry(entry);
		value.setValue(text);
		value.setState(EntryValueState.VALID);
		value.setTimestamp(new Date());
		value.setAuthorId(user.getId());
		SheetFillingBuffer buffer = CacheGrabber.getCache().getSheetFillingBuffer();
		buffer.addToInsertList(element.getId(), entry.getId(), value);
		repository.flush(buffer);
	}

	private DatasheetEntry entry(long typeId, int index) {
		// entryIds returns ids in insert order, so the index matches the order of the entry types
		// given to objectType.
		return datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(index));
	}
}
