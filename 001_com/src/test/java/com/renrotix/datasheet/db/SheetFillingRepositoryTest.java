/*
 * Exercises SheetFillingRepository against the test database. Values are queued in the
 * SheetFillingBuffer taken from the global cache and written by flush, then read back three ways:
 * as the current values, as the version in force at a given time, and as the full history. Before
 * the second value is queued, the test marks the existing one with addToUpdateCurrentVersionList,
 * and afterwards it expects one current value, "second", with both versions still stored.
 */
package com.renrotix.datasheet.db;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.caching.CacheGrabber;
import com.renrotix.caching.SheetFillingBuffer;
import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class SheetFillingRepositoryTest {

	@Test
	void readsTheCurrentValuesAndAnOlderVersion() {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		ElementDAOHolder elements = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elements, typeDAOs);
		long typeId = TestModel.objectType("Filled type", EDatasheetType.STRING);
		RenrotixElement element = elements.get(TestModel.object(typeId, "Filled"));
		DatasheetEntry entry = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(0));
		// The finder argument is null; these writes and reads of plain string values run without
		// one.
		SheetFillingRepository repository = new SheetFillingRepository(new JdbcTemplate(TestDatabase.get()), datasheetDAOs, null);
		// The buffer is not created here but taken from the global cache, so queued rows sit in
		// shared state until flush writes them.
		SheetFillingBuffer buffer = CacheGrabber.getCache().getSheetFillingBuffer();

		buffer.addToInsertList(element.getId(), entry.getId(), value(element, entry, "first", new Date(1_000_000L)));
		repository.flush(buffer);
		buffer.addToUpdateCurrentVersionList(element.getId(), entry.getId());
		buffer.addToInsertList(element.getId(), entry.getId(), value(element, entry, "second", new Date(2_000_000L)));
		repository.flush(buffer);

		List<DatasheetEntryValue> current = repository.getAllCurrentValuesFor(element, List.of(entry));
		assertEquals(1, current.size());
		assertEquals("second", current.get(0).getEvaluatedValue());
		// 1,500,000 ms lies between the two version times, 1,000,000 and 2,000,000, so the value
		// in force then is expected to be "first".
		assertEquals("first", repository.getValueOfVersionFor(element, entry, new Date(1_500_000L)).getEvaluatedValue());
		// The history keeps both rows even though only one of them is current.
		assertEquals(2, repository.getAllValuesForWithLabels(element, entry).size());
	}

	private static DatasheetEntryValue value(RenrotixElement element, DatasheetEntry entry, String text, Date version) {
		DatasheetEntryValue value = new DatasheetEntryValue();
		value.setElement(element);
		value.setEntry(entry);
		// The text is stored in the form produced by its datasheet type's serializer;
		// getEvaluatedValue is expected to give back the plain string.
		value.setValue(EDatasheetType.STRING.serialize(text));
		value.setState(EntryValueState.VALID);
		value.setTimestamp(version);
		value.setAuthorId(1L);
		return value;
	}
}
