/*
 * Gives the aspect type a new datasheet with two date entries and stores start and end dates for
 * two ACTIVE nodes, one in March and one in May. A calendar definition over the node type then
 * ties those two entries to start and end, with only the ACTIVE state visible. The helper's range
 * query is overridden with a fixed window from 10 March to 10 April, so the result depends only on
 * how each node's dates meet that window. The service reports an admin as the current user, so
 * user rights play no part in which nodes are listed.
 */
package com.renrotix.view;

import com.renrotix.BaseService;
import com.renrotix.caching.CacheGrabber;
import com.renrotix.caching.DateEntryFillingBuffer;
import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.system.EAccountType;
import com.renrotix.system.SystemUser;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import java.sql.Timestamp;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TemporalViewHelperTest {

	@Test
	void aCalendarListsTheNodesWhoseDatesMeetThePeriod() throws Exception {
		// the nodes' datasheet is the one of their aspect type: start and end dates with value tables
		StoredElements stored = new StoredElements();
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), stored.elementDAOs, stored.typeDAOs);
		JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());
		// The aspect type gets a new datasheet with two DATE entries; entryIds then yields the
		// start entry at index 0 and the end entry at index 1.
		long aspectTypeId = stored.aspect.getRenrotixType().getId();
		jdbc.update("update renrotix_type set datasheet_id = ? where id = ?", TestModel.datasheet(EDatasheetType.DATE, EDatasheetType.DATE),
				aspectTypeId);
		List<Long> entryIds = TestModel.entryIds(aspectTypeId);
		// Both date entries are flagged as having a value table before any date is stored for
		// them.
		jdbc.update("update datasheet_entry set has_value_table = true where id in (?, ?)", entryIds.get(0), entryIds.get(1));
		// visible_states holds the ACTIVE state's numeric value as text, and the two entry ids
		// tell the calendar which dates are start and end.
		long calendarId = jdbc.queryForObject("insert into calendar_definition (name, type_id, datasheet_type_id, visible_states,"
				+ " start_entry_id, end_entry_id) values ('Dates', ?, ?, ?, ?, ?) returning id", Long.class, stored.nodeType.getId(),
				aspectTypeId, String.valueOf(EState.ACTIVE.getValue()), entryIds.get(0), entryIds.get(1));
		RenrotixNode march = stored.node("March", null, EState.ACTIVE);
		RenrotixNode may = stored.node("May", null, EState.ACTIVE);
		// The buffer only gathers the inserts; nothing reaches the database until the flush below.
		DateEntryFillingBuffer buffer = CacheGrabber.getCache().getDateEntryFillingBuffer();
		// March runs from the 1st to the 15th and May from the 1st to the 15th.
		buffer.addToInsertList(march.getId(), entryIds.get(0), Timestamp.valueOf("2024-03-01 00:00:00"));
		buffer.addToInsertList(march.getId(), entryIds.get(1), Timestamp.valueOf("2024-03-15 00:00:00"));
		buffer.addToInsertList(may.getId(), entryIds.get(0), Timestamp.valueOf("2024-05-01 00:00:00"));
		buffer.addToInsertList(may.getId(), entryIds.get(1), Timestamp.valueOf("2024-05-15 00:00:00"));
		datasheetDAOs.getDateEntryFillingRepository().flush(buffer);

		SystemUser admin = new SystemUser();
		admin.setAccountType(EAccountType.ADMIN);
		// Only the datasheet, element and type DAO holders are given to the environment; every
		// other part is null.
		BaseService service = new BaseService(new DatasheetEnvironment(datasheetDAOs, stored.elementDAOs, null, stored.typeDAOs, null, null,
				null, null, null, null, null, null), TestDatabase.get()) {
			@Override
			public SystemUser getCurrentUser() {
				return admin;
			}
		};
		TemporalViewHelper calendar = new TemporalViewHelper(service) {
			@Override
			protected List<Long> findAllElementIdsByTypeAndStatesAndDateRange() {
				// The window is 10 March to 10 April. March (1–15 March) ends after the window
				// starts and starts before it ends, so it overlaps. May starts on 1 May, after the
				// window, so it falls outside.
				return findAllElementIdsByTypeAndStatesAndStartDateAndEndDate(Timestamp.valueOf("2024-03-10 00:00:00"),
						Timestamp.valueOf("2024-04-10 00:00:00"));
			}
		};
		calendar.initByTemporalDiagram(datasheetDAOs.getCalendarDefinitionDAO().get(calendarId), null);

		// Only the March node is listed.
		assertEquals(List.of(march.getId()), calendar.getNodes().stream().map(RenrotixNode::getId).toList());
	}
}
