/*
 * One test walks four validators against the shared test database: file-link count for image
 * entries, mandatory entries for a copy, renaming of a title-named element, and the storage
 * directory check. Each run makes a fresh object type with a text entry and an image entry. Its
 * name carries System.nanoTime, so repeated runs against the same database do not clash. The
 * storage directory set during the test is put back afterwards when one was set before.
 */
package com.renrotix.validation;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.RenrotixStorageDirManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.shiro.authz.AuthorizationException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

class ValidatorsTest {

	@Test
	void validatorsRefuseWhatTheyCheckFor(@TempDir Path storage) throws IOException {
		// The holders are built in dependency order: type DAOs first, element DAOs on them,
		// datasheet DAOs on both.
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elementDAOs, typeDAOs);
		JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());
		// The test relies on entryIds following the order the entry types are given: index 0 is
		// the STRING entry, index 1 the IMAGE entry.
		long typeId = TestModel.objectType("Validated type " + System.nanoTime(), EDatasheetType.STRING, EDatasheetType.IMAGE);
		DatasheetEntry text = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(0));
		DatasheetEntry image = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(1));

		// an image holds one file at most
		DatasheetEntryValue oneImage = value(image, EDatasheetType.IMAGE.serialize(List.of(new FileLinkProxy(1L, "a.png"))));
		DatasheetEntryValue twoImages = value(image, EDatasheetType.IMAGE.serialize(List.of(new FileLinkProxy(1L, "a.png"),
				new FileLinkProxy(2L, "b.png"))));
		// Only the value holding two files is returned; the single-file value passes the check.
		assertEquals(List.of(twoImages), FileLinksEntryValidator.checkFileLinkCardinality(List.of(oneImage, twoImages)));

		// a copy needs a value for each mandatory entry of the source's layout
		long layoutId = jdbc.queryForObject("insert into datasheet_layout (datasheet_id, name) select datasheet_id, 'Layout'"
				+ " from renrotix_type where id = ? returning id", Long.class, typeId);
		jdbc.update("insert into datasheet_layout_entry (layout_id, entry_id, required) values (?, ?, true)", layoutId, text.getId());
		long sourceId = TestModel.object(typeId, "Source");
		// The layout is set on the element's row before the element is loaded, so the loaded
		// source carries that layout.
		jdbc.update("update renrotix_element set layout_id = ? where id = ?", layoutId, sourceId);
		RenrotixElement source = elementDAOs.get(sourceId);
		MandatoryEntryCopyValidator copyValidator = new MandatoryEntryCopyValidator(
				new SheetFillingRepository(jdbc, datasheetDAOs, null), datasheetDAOs);
		// With no values given, the required text entry is reported missing; once a value for it
		// is supplied, nothing is missing.
		assertEquals(List.of(text.getId()), copyValidator.findMissingMandatoryEntriesForCopyButton(source, List.of()).stream()
				.map(DatasheetEntry::getId).toList());
		assertTrue(copyValidator.findMissingMandatoryEntriesForCopyButton(source,
				List.of(value(text, EDatasheetType.STRING.serialize("given")))).isEmpty());

		// an element named by its title entry is renamed only while imaginary, and only with write access
		RenrotixObject titled = new RenrotixObject();
		titled.setName("Titled");
		titled.setState(EState.ACTIVE);
		titled.setTitleEntry(text);
		// While the element is ACTIVE, renaming is refused with IllegalArgumentException even
		// though write access is granted. As IMAGINARY it passes. With write access denied, the
		// same element fails with AuthorizationException instead.
		assertThrows(IllegalArgumentException.class, () -> RenameElementValidator.checkForRenaming(titled, filter(true), null));
		titled.setState(EState.IMAGINARY);
		assertDoesNotThrow(() -> RenameElementValidator.checkForRenaming(titled, filter(true), null));
		assertThrows(AuthorizationException.class, () -> RenameElementValidator.checkForRenaming(titled, filter(false), new SystemUser()));

		// the storage directory must be creatable
		File started = RenrotixStorageDirManager.getStorageDir();
		try {
			RenrotixStorageDirManager.setStorageDir(storage.resolve("parent").resolve("files").toFile());
			// The check reports no problem right after the new path is set; once its parent folder
			// is deleted it reports exactly one.
			assertTrue(SettingsValidator.checkStorageDir().isEmpty());
			FileUtils.deleteDirectory(storage.resolve("parent").toFile());
			assertEquals(1, SettingsValidator.checkStorageDir().size());
		} finally {
			// Restores only when a directory was set before; a null is never passed back to
			// setStorageDir.
			if (started != null) {
				RenrotixStorageDirManager.setStorageDir(started);
			}
		}
	}

	/**
	 * Builds a value holding just an entry and its serialized text, with no element attached.
	 */
	private static DatasheetEntryValue value(DatasheetEntry entry, String value) {
		DatasheetEntryValue result = new DatasheetEntryValue();
		result.setEntry(entry);
		result.setValue(value);
		return result;
	}

	/**
	 * The proxy answers every method of the filter with the same boolean, so every rights question
	 * gets the answer writeable.
	 */
	private static IElementRightFilter filter(boolean writeable) {
		return (IElementRightFilter) Proxy.newProxyInstance(IElementRightFilter.class.getClassLoader(),
				new Class<?>[] { IElementRightFilter.class }, (proxy, method, args) -> writeable);
	}
}
