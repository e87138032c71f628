/*
 * Drives DatasheetUpdateProcess end to end on the test database. Each call passes values grouped
 * by element; the process stores them, re-evaluates dependent formulas on the same and on
 * connected elements, and records what changed in the LocalWorldChangeList it is given. The
 * constructor attaches a five-entry datasheet to the aspect type of the StoredElements fixture and
 * connects two nodes. The field initializers wire the DAO holders, the repository and the
 * environment the process reads. The tests cover propagation through a formula on another element,
 * state changes, refusal of a cycle, date range lookup for entries with a value table, and a
 * signature losing validity when the signed value changes.
 */
package com.renrotix.datasheet.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.signature.SignatureEntryVerifier;
import com.renrotix.eval.SimpleGlobalFinder;
import com.renrotix.exceptions.RenrotixUserException;
import com.renrotix.exceptions.UserErrorCode;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.model.proxy.SignatureProxy;
import com.renrotix.system.SystemUser;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Two connected nodes whose aspect type has a datasheet of two text entries, a signature and two
 * dates; entry 1 holds the formulas.
 */
class DatasheetUpdateProcessTest {

	/**
	 * Fields are initialized in declaration order and each uses those above it, so moving a
	 * declaration can break the wiring.
	 */
	private final StoredElements stored = new StoredElements();
	private final DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), stored.elementDAOs, stored.typeDAOs);
	private final SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), stored.elementDAOs);
	/**
	 * The repository gets no finder and is passed twice to the environment, filling both
	 * repository arguments.
	 */
	private final SheetFillingRepository repository = new SheetFillingRepository(new JdbcTemplate(TestDatabase.get()), datasheetDAOs, null);
	private final DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, stored.elementDAOs, systemDAOs, stored.typeDAOs,
			new NameCache(stored.elementDAOs, stored.typeDAOs, datasheetDAOs, systemDAOs),
			new SimpleGlobalFinder(stored.elementDAOs, datasheetDAOs, stored.typeDAOs), repository, repository, null, null, null, null);
	/**
	 * The process is built with two null arguments; these tests run without them.
	 */
	private final DatasheetUpdateProcess process = new DatasheetUpdateProcess(environment, null, null);
	/**
	 * The nanoTime suffix gives each test instance its own user name in the shared database.
	 */
	private final SystemUser user = systemDAOs.getUser().get(TestModel.user("updater" + System.nanoTime(), "Updater"));
	private final RenrotixElement source;
	private final RenrotixElement target;
	private final DatasheetEntry text;
	private final DatasheetEntry formula;
	private final DatasheetEntry signature;

	DatasheetUpdateProcessTest() {
		long typeId = stored.aspect.getRenrotixType().getId();
		// The type's datasheet is replaced by plain SQL. Entries are then taken by position: 0 is
		// text, 1 formula, 2 signature, and 3 and 4 are dates.
		new JdbcTemplate(TestDatabase.get()).update("update renrotix_type set datasheet_id = ? where id = ?",
				TestModel.datasheet(EDatasheetType.STRING, EDatasheetType.STRING, EDatasheetType.SIGNATURE, EDatasheetType.DATE,
						EDatasheetType.DATE), typeId);
		RenrotixNode a = stored.node("A", null, EState.ACTIVE);
		RenrotixNode b = stored.node("B", null, EState.ACTIVE);
		// A is connected to B, and the first test expects a change on A to reach B's formula.
		stored.connection(a, b);
		// Both nodes are reloaded through the DAO so that later reads see the stored elements.
		source = stored.elementDAOs.get(a.getId());
		target = stored.elementDAOs.get(b.getId());
		text = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(0));
		formula = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(1));
		signature = datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(2));
	}

	@Test
	void aChangedValueReevaluatesTheFormulasOfItsElementAndOfTheConnectedElement() {
		// A LinkedHashMap passes source before target.
		Map<RenrotixElement, List<DatasheetEntryValue>> values = new LinkedHashMap<>();
		// =#id reads an entry of the same element, and =!elementId#entryId reads an entry of
		// another element. So source's formula copies its text, and target's formula copies
		// source's formula, giving "first" on target.
		values.put(source, List.of(value(text, EDatasheetType.STRING.serialize("first")), value(formula, "=#" + text.getId())));
		values.put(target, List.of(value(formula, "=!" + source.getId() + "#" + formula.getId())));
		process.execute(new LocalWorldChangeList(stored.elementDAOs), user, values);
		assertEquals("first", repository.getCurrentValueFor(target, formula).getEvaluatedValue());

		LocalWorldChangeList changeList = new LocalWorldChangeList(stored.elementDAOs);
		// Only the text is sent this time; both formulas are expected to be recomputed from it
		// without being resent.
		process.execute(changeList, user, Map.of(source, List.of(value(text, EDatasheetType.STRING.serialize("second")))));

		assertEquals("second", repository.getCurrentValueFor(source, formula).getEvaluatedValue());
		assertEquals("second", repository.getCurrentValueFor(target, formula).getEvaluatedValue());
		// The change list must include a datasheet change for target, reached through the
		// connection.
		assertTrue(changeList.getDatasheetChanges().stream().anyMatch(c -> c.getElement().getId().equals(target.getId())));
		// one version of the formula per change
		assertEquals(2, repository.getAllValuesForWithLabels(source, List.of(formula), false).get(0).size());
	}

	@Test
	void aStateChangeIsStoredAndReevaluatesTheFormulasOnTheState() {
		// The formula compares the element's state with ACTIVE; its result is kept to compare
		// after the state change.
		process.execute(new LocalWorldChangeList(stored.elementDAOs), user, Map.of(source, List.of(value(formula, "=STATE = ACTIVE"))));
		Object whenActive = repository.getCurrentValueFor(source, formula).getEvaluatedValue();

		// executeForStateChange takes the new state per element and a date; both the stored state
		// and the formula result are expected to change.
		process.executeForStateChange(new LocalWorldChangeList(stored.elementDAOs), user, Map.of(source, EState.REJECTED), new Date());

		assertEquals(EState.REJECTED, stored.elementDAOs.get(source.getId()).getState());
		// Only inequality is checked, so the test does not fix the exact result of the formula.
		assertNotEquals(whenActive, repository.getCurrentValueFor(source, formula).getEvaluatedValue());
	}

	@Test
	void aDependencyCycleIsFoundAndRefused() {
		Map<RenrotixElement, List<DatasheetEntryValue>> values = new LinkedHashMap<>();
		// Each formula reads the other's, forming a cycle of two. The process must throw a
		// RenrotixUserException whose message starts with the FORMULA_CYCLE code and a space.
		values.put(source, List.of(value(formula, "=!" + target.getId() + "#" + formula.getId())));
		values.put(target, List.of(value(formula, "=!" + source.getId() + "#" + formula.getId())));

		RenrotixUserException refused = assertThrows(RenrotixUserException.class,
				() -> process.execute(new LocalWorldChangeList(stored.elementDAOs), user, values));
		assertTrue(refused.getMessage().startsWith(UserErrorCode.FORMULA_CYCLE.getErrorCode() + " "));
		// No value is stored for source, so the refusal leaves nothing written.
		assertNull(repository.getCurrentValueFor(source, formula));
	}

	@Test
	void theDatesOfEntriesWithAValueTableAreFoundByTheirRange() {
		List<Long> entryIds = TestModel.entryIds(stored.aspect.getRenrotixType().getId());
		// The two date entries get has_value_table by plain SQL and are reloaded afterwards, so
		// the DAO objects carry the flag.
		new JdbcTemplate(TestDatabase.get()).update("update datasheet_entry set has_value_table = true where id in (?, ?)", entryIds.get(3), entryIds.get(4));
		DatasheetEntry start = datasheetDAOs.getDatasheetEntryDAO().get(entryIds.get(3));
		DatasheetEntry end = datasheetDAOs.getDatasheetEntryDAO().get(entryIds.get(4));
		process.execute(new LocalWorldChangeList(stored.elementDAOs), user, Map.of(source,
				List.of(value(start, EDatasheetType.DATE.serialize(new Date(1000))), value(end, EDatasheetType.DATE.serialize(new Date(3000))))));

		// Source's start is 1000 and its end is 3000; the query window of 2000 to 2500 falls
		// inside that span, and the result must be exactly source's id.
		assertEquals(List.of(source.getId()), datasheetDAOs.getDateEntryFillingRepository().findAllElementIdsByTypeAndStatesAndDateRange(
				stored.nodeType, List.of(EState.ACTIVE), start, new Date(2000), end, new Date(2500)));
	}

	@Test
	void aSignatureOverAChangedValueTurnsNotEvaluable() {
		// the signature covers the text entry; then the text is written and signed
		Dependency2 covers = new Dependency2(source, text, ChangeAction.VALUE_CHANGE, 0, 0);
		// The dependency makes a VALUE_CHANGE on source's text produce a VALUE_CHANGE on source's
		// signature, with no action detail.
		covers.setElementToUpdate(source);
		covers.setEntryToUpdate(signature);
		covers.setProducedAction(ChangeAction.VALUE_CHANGE);
		covers.setProducedActionDetail(ActionDetail.NO_DETAIL);
		datasheetDAOs.getDependency2DAO().persist(covers);
		process.execute(new LocalWorldChangeList(stored.elementDAOs), user, Map.of(source, List.of(value(text, EDatasheetType.STRING.serialize("signed")))));
		// The signature carries the user and the timestamp of the stored text value, tying it to
		// that version.
		SignatureProxy signed = new SignatureProxy(List.of(user.getId()), List.of(repository.getCurrentValueFor(source, text).getTimestamp()));
		process.execute(new LocalWorldChangeList(stored.elementDAOs), user, Map.of(source, List.of(value(signature, EDatasheetType.SIGNATURE.serialize(signed)))));
		SignatureEntryVerifier verifier = new SignatureEntryVerifier(datasheetDAOs.getDependency2DAO());
		// Before the text changes, the verifier is expected to accept the signature.
		assertTrue(verifier.verifySignature(source, repository.getAllCurrentValuesFor(source, List.of(text)),
				repository.getCurrentValueFor(source, signature)));

		// Writing new text triggers the stored dependency, and the signature's state is expected
		// to become NOT_EVALUABLE.
		process.execute(new LocalWorldChangeList(stored.elementDAOs), user, Map.of(source, List.of(value(text, EDatasheetType.STRING.serialize("changed")))));

		assertEquals(EntryValueState.NOT_EVALUABLE, repository.getCurrentValueFor(source, signature).getState());
	}

	/**
	 * Only the entry and the raw value are set; the element comes from the map key passed to
	 * execute, and the other fields are left unset.
	 */
	private static DatasheetEntryValue value(DatasheetEntry entry, String value) {
		DatasheetEntryValue result = new DatasheetEntryValue();
		result.setEntry(entry);
		result.setValue(value);
		return result;
	}
}
