/*
 * Checks PrevNextRecreator.recreate on the test database. On the first element of an object type
 * with a next link entry, the test stores a LINKLIST formula pointing to the second element,
 * marked NOT_EVALUABLE, and adds a matching row to prev_next_formula. It then runs recreate with a
 * complete re-evaluation process. Afterwards the current value must be VALID and hold exactly one
 * locator, to the second element, and no prev/next records may remain for the first element. The
 * environment is wired by hand from DAO holders, a name cache, the finder and the repository,
 * which fills both repository arguments.
 */
package com.renrotix.datasheet.prevnext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.renrotix.datasheet.process.DatasheetUpdateProcessWithCompleteReevalution;
import com.renrotix.eval.SimpleGlobalFinder;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.Locator;
import com.renrotix.system.SystemUser;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class PrevNextRecreatorTest {

	@Test
	void terminatesTheStoredPrevNextFormulasAndReevaluatesTheNextLinkFormulas() {
		TypeDAOHolder typeDAOs = new TypeDAOHolder(TestDatabase.get());
		ElementDAOHolder elementDAOs = new ElementDAOHolder(TestDatabase.get(), typeDAOs);
		DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), elementDAOs, typeDAOs);
		SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), elementDAOs);
		JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());
		SimpleGlobalFinder finder = new SimpleGlobalFinder(elementDAOs, datasheetDAOs, typeDAOs);
		// A SimpleGlobalFinder is passed here, and the same instance goes to the environment and
		// to the update process.
		SheetFillingRepository repository = new SheetFillingRepository(jdbc, datasheetDAOs, finder);
		DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, elementDAOs, systemDAOs, typeDAOs,
				new NameCache(elementDAOs, typeDAOs, datasheetDAOs, systemDAOs), finder, repository, repository, null, null, null, null);
		SystemUser user = systemDAOs.getUser().get(TestModel.user("recreator" + System.nanoTime(), "Recreator"));
		long typeId = TestModel.objectType("Step type " + System.nanoTime(), EDatasheetType.NEXTLINK);
		RenrotixElement first = elementDAOs.get(TestModel.object(typeId, "First step"));
		RenrotixElement second = elementDAOs.get(TestModel.object(typeId, "Second step"));
		DatasheetEntry next = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(0));
		// a next link formula stored without its result, and a prev/next formula record from before
		DatasheetEntryValue stale = new DatasheetEntryValue();
		stale.setElement(first);
		stale.setEntry(next);
		// The formula names the second element by its id, and the stored state is NOT_EVALUABLE
		// because no result was computed.
		stale.setValue("=LINKLIST(:" + second.getId() + ")");
		stale.setState(EntryValueState.NOT_EVALUABLE);
		stale.setTimestamp(new Date(1_000_000L));
		stale.setAuthorId(user.getId());
		SheetFillingBuffer buffer = CacheGrabber.getCache().getSheetFillingBuffer();
		buffer.addToInsertList(first.getId(), next.getId(), stale);
		repository.flush(buffer);
		// The record holds just the element and entry ids; recreate finds it through the prev/next
		// formula DAO.
		jdbc.update("insert into prev_next_formula (element_id, entry_id) values (?, ?)", first.getId(), next.getId());

		// recreate gets the DAO that lists the records, the repository, the process that
		// re-evaluates, the acting user and a change list to collect the changes.
		PrevNextRecreator.recreate(datasheetDAOs.getPrevNextFormulaDAO(), repository,
				new DatasheetUpdateProcessWithCompleteReevalution(environment, finder, new FormulaParserFacade(), null, null), user,
				new LocalWorldChangeList(elementDAOs));

		DatasheetEntryValue recreated = repository.getCurrentValueFor(first, next);
		assertEquals(EntryValueState.VALID, recreated.getState());
		// A next link evaluates to a list of Locator objects, so the single link is compared by
		// its id.
		List<?> links = (List<?>) recreated.getEvaluatedValue();
		assertEquals(1, links.size());
		assertEquals(second.getId(), ((Locator) links.get(0)).getId());
		// The record inserted before recreate is expected to be gone once it has finished.
		assertTrue(datasheetDAOs.getPrevNextFormulaDAO().findPrevOrNextFormulasFor(List.of(first.getId())).isEmpty());
	}
}
