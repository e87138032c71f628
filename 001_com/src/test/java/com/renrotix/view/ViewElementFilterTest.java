/*
 * Creates a type with one NUMBER entry and three objects, and fills two of them with 3 and 12
 * straight into sheet_filling. It builds an "at least 10" filter through ViewFilterFactory and
 * checks that ViewElementFilter keeps only the element whose stored value passes.
 * ViewElementFilter reads the stored values through SheetFillingRepository.
 */
package com.renrotix.view;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.view.filters.IViewFilter;
import com.renrotix.view.filters.ViewFilterFactory;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ViewElementFilterTest {

	/**
	 * One JdbcTemplate on the test database serves both the test and the fill helper.
	 */
	private final JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());

	@Test
	void keepsTheStoredElementsWhoseValuePassesTheFilter() {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		ElementDAOHolder elements = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elements, typeDAOs);
		long typeId = TestModel.objectType("Filtered type", EDatasheetType.NUMBER);
		long entryId = TestModel.entryIds(typeId).get(0);
		RenrotixElement small = elements.get(TestModel.object(typeId, "small"));
		RenrotixElement large = elements.get(TestModel.object(typeId, "large"));
		RenrotixElement empty = elements.get(TestModel.object(typeId, "empty"));
		fill(small, entryId, 3);
		fill(large, entryId, 12);

		// The proxy carries the entry id, the comparison name, a label and the bound 10 serialized
		// as a NUMBER value.
		IViewFilter atLeastTen = new ViewFilterFactory((RenrotixDataType) typeDAOs.get(typeId), null).createFilter(
				new ViewValueFilterProxy(entryId, -1, "MORE_THAN_OR_EQUALS", "Number", EDatasheetType.NUMBER.serialize(new RenrotixAmount(10))));
		ViewElementFilter filter = new ViewElementFilter(new SheetFillingRepository(jdbc, datasheetDAOs, null));

		// small (3) is below 10 and large (12) is at least 10. empty has no sheet_filling row, so
		// only large is kept.
		assertEquals(List.of(large), filter.filterElements(atLeastTen, List.of(small, large, empty)));
	}

	private void fill(RenrotixElement element, long entryId, int amount) {
		// The row is written as the current version with state 0 and a timestamp of now();
		// evaluated_value holds the serialized amount.
		jdbc.update("insert into sheet_filling (element_id, entry_id, version, evaluated_value, state, current_version)"
				+ " values (?, ?, now(), ?, 0, true)", element.getId(), entryId, EDatasheetType.NUMBER.serialize(new RenrotixAmount(amount)));
	}
}
