/*
 * Tests formula evaluation against stored data. Each test instance stores fresh nodes and values,
 * evaluates formulas through FormulaEvaluatorFacade with the evaluate helper, and writes values,
 * stored formulas included, through DatasheetUpdateProcess with store, so the repository holds
 * their evaluated state. Besides reading entries of other elements, the tests cover parse errors,
 * counting links and connections, locator round trips, table view filters built from conditions,
 * and rewriting names and ids inside formulas. JUnit builds a new instance per test method, so the
 * constructor's setup runs again before each test.
 */
package com.renrotix.datasheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.db.SheetFillingRepository;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.datasheet.proxy.ViewListFilterProxy;
import com.renrotix.datasheet.proxy.ViewStateFilterProxy;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.datasheet.tableview.TableViewFilterEvaluator;
import com.renrotix.eval.SimpleGlobalFinder;
import com.renrotix.formula.ElementReferenceTransformation;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.replace.ElementReferenceReplacer;
import com.renrotix.formula.replace.FormulaReplacer;
import com.renrotix.formula.replace.RelativeEntryReferenceReplacer;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.model.proxy.Locator;
import com.renrotix.model.proxy.ViewButtonProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.LocatorUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Formulas evaluated through the facade on stored nodes A, B and C of one aspect, whose type has
 * a datasheet of two texts, a number, element links and a view button; A is connected to B and C
 * to A.
 */
class FormulaEvaluatorFacadeTest {

	private final StoredElements stored = new StoredElements();
	private final JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());
	private final DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), stored.elementDAOs, stored.typeDAOs);
	private final SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), stored.elementDAOs);
	/**
	 * The repository is built without a finder; the environment and the facade receive one.
	 */
	private final SheetFillingRepository repository = new SheetFillingRepository(jdbc, datasheetDAOs, null);
	private final NameCache names = new NameCache(stored.elementDAOs, stored.typeDAOs, datasheetDAOs, systemDAOs);
	private final SimpleGlobalFinder finder = new SimpleGlobalFinder(stored.elementDAOs, datasheetDAOs, stored.typeDAOs);
	private final DatasheetEnvironment environment = new DatasheetEnvironment(datasheetDAOs, stored.elementDAOs, systemDAOs, stored.typeDAOs,
			names, finder, repository, repository, null, null, null, null);
	private final FormulaEvaluatorFacade facade = new FormulaEvaluatorFacade(repository, stored.elementDAOs, systemDAOs, null, finder, names);
	/**
	 * A username carrying System.nanoTime keeps each test instance's user distinct in the shared
	 * database.
	 */
	private final SystemUser user = systemDAOs.getUser().get(TestModel.user("evaluator" + System.nanoTime(), "Evaluator"));
	/**
	 * The nodes' data type is the aspect's type, so replacing its datasheet changes theirs.
	 */
	private final long typeId = stored.aspect.getRenrotixType().getId();
	private final RenrotixElement a;
	private final RenrotixElement b;
	private final RenrotixElement c;
	private final DatasheetEntry text;
	private final DatasheetEntry other;
	private final DatasheetEntry number;
	private final DatasheetEntry links;

	FormulaEvaluatorFacadeTest() {
		// The new datasheet replaces the type's old one before any node is created. entryIds
		// returns its entries in insert order, so indexes 0 to 3 are text, other, number and
		// links.
		jdbc.update("update renrotix_type set datasheet_id = ? where id = ?", TestModel.datasheet(EDatasheetType.STRING,
				EDatasheetType.STRING, EDatasheetType.NUMBER, EDatasheetType.ELEMENT_LINK, EDatasheetType.VIEW_BUTTON), typeId);
		a = stored.node("A", null, EState.ACTIVE);
		b = stored.node("B", null, EState.ACTIVE);
		c = stored.node("C", null, EState.ACTIVE);
		// Connections take the nodes reloaded from NodeDAO; ROLELIST(THIS) on A later sees both
		// connections, and OUTGOING sees only A to B.
		stored.connection(stored.elementDAOs.getNodeDAO().get(a.getId()), stored.elementDAOs.getNodeDAO().get(b.getId()));
		stored.connection(stored.elementDAOs.getNodeDAO().get(c.getId()), stored.elementDAOs.getNodeDAO().get(a.getId()));
		text = entry(0);
		other = entry(1);
		number = entry(2);
		links = entry(3);
		// Only A and B have a value in text, and only C has one in other; the tests read these
		// three values back.
		store(a, text, EDatasheetType.STRING.serialize("alpha"));
		store(b, text, EDatasheetType.STRING.serialize("beta"));
		store(c, other, EDatasheetType.STRING.serialize("gamma"));
	}

	@Test
	void readsAnEntryOfAnotherElementAndRefusesReferencesToMissingOnes() throws Exception {
		// B's formula reads A's text by element id and entry id. The second form also names the
		// object after ':' and the aspect after '$', and it gives the same value.
		assertEquals("alpha", evaluate(b, other, "=!" + a.getId() + "#" + text.getId()));
		assertEquals("alpha", evaluate(b, other, "=:" + stored.object.getId() + "$" + stored.aspect.getId() + "!" + a.getId() + "#" + text.getId()));

		// Params are built by hand to call StandardFormulaEvaluator directly with the reader
		// decorator, showing that a reference to an element id far beyond C throws
		// IllegalArgumentException.
		EvaluateParams params = new EvaluateParams(user, b, other, other.getValueType(), new EvaluatedValueReaderDecorator(environment), finder,
				new LocalWorldChangeList(stored.elementDAOs), null, null, systemDAOs, null, Map.of(), true, new Date());
		assertThrows(IllegalArgumentException.class, () -> new StandardFormulaEvaluator().evaluateValue(params, new FormulaParserFacade(),
				"=!" + (c.getId() + 1_000_000) + "#" + text.getId()));
		// A formula missing its closing parenthesis can still be stored; it is kept with the state
		// NOT_EVALUABLE instead of failing the write.
		store(b, other, "=JOIN(#" + text.getId());
		assertEquals(EntryValueState.NOT_EVALUABLE, repository.getCurrentValueFor(b, other).getState());
	}

	@Test
	void reportsASyntaxErrorAsParseException() {
		// Through the facade, the same unbalanced formula raises ParseException.
		assertThrows(ParseException.class, () -> evaluate(b, other, "=JOIN(#" + text.getId()));
	}

	@Test
	void countsAndListsLinkedAndConnectedElements() throws Exception {
		store(a, links, "=LINKLIST(!" + b.getId() + ";!" + c.getId() + ")");
		// The link list keeps the order of its arguments, B then C.
		assertEquals(List.of(b.getId(), c.getId()), ids(repository.getCurrentValueFor(a, links).getEvaluatedValue()));

		assertEquals(2L, ((RenrotixAmount) evaluate(a, number, "=COUNT(#" + links.getId() + ")")).getValue().longValue());
		// ROLELIST(THIS) takes both of A's connections, A to B and C to A, while OUTGOING on the
		// next line keeps only B.
		assertEquals(2L, ((RenrotixAmount) evaluate(a, number, "=COUNT(ROLELIST(THIS))")).getValue().longValue());
		assertEquals(List.of(b.getId()), ids(evaluate(a, links, "=ROLELIST(THIS;OUTGOING)")));
	}

	@Test
	void readsBackTheAspectLinksTheLocatorsWrite() throws Exception {
		// toFormula writes the aspect locator as formula text without '=', so the prefix is added
		// here; evaluating the formula must give back a locator to the aspect.
		String formula = "=" + LocatorUtils.toFormula(List.of(Locator.createLocator(stored.aspect)));
		assertEquals(List.of(stored.aspect.getId()), ids(evaluate(a, links, formula)));
	}

	@Test
	void turnsATableViewConditionWithEntryNamesIntoAViewFilter() throws Exception {
		long viewId = jdbc.queryForObject("insert into table_view_definition (name, type_id, datasheet_type_id) values (?, ?, ?) returning id",
				Long.class, "Nodes", typeId, typeId);

		// #[title] names an entry by its title, and {alpha} is a text literal. The evaluator
		// resolves the title to the entry id and turns the AND into a list filter holding a value
		// filter and then a state filter.
		ViewButtonProxy button = new TableViewFilterEvaluator(environment).evaluate(datasheetDAOs.getTableViewDefinitionDAO().get(viewId),
				"AND(#[" + text.getTitle() + "]={alpha};STATE=ACTIVE)", new LocalWorldChangeList(stored.elementDAOs), new Date());

		assertEquals(viewId, button.getViewId());
		List<?> filters = assertInstanceOf(ViewListFilterProxy.class, button.getFilter()).getFilters();
		ViewValueFilterProxy value = assertInstanceOf(ViewValueFilterProxy.class, filters.get(0));
		assertEquals(text.getId(), value.getEntryId());
		// The filter holds the value serialized, so it is deserialized before the comparison.
		assertEquals("alpha", EDatasheetType.STRING.deserialize(value.getValue()));
		assertEquals("EQUALS", assertInstanceOf(ViewStateFilterProxy.class, filters.get(1)).getComparator());
	}

	@Test
	void replacesTheDesignerNamesOfElementsAndViewsByTheirIds() {
		// A unique view name makes P[name] resolve to this view alone.
		String viewName = "View " + System.nanoTime();
		long viewId = jdbc.queryForObject("insert into table_view_definition (name, type_id, datasheet_type_id) values (?, ?, ?) returning id",
				Long.class, viewName, typeId, typeId);
		DatasheetEntryValue value = new DatasheetEntryValue();
		value.setEntry(other);
		value.setValue("=TABLEVIEW(P[" + viewName + "]|NAME=![B]#[" + text.getTitle() + "])");
		// Names are resolved relative to A: P[view] becomes P plus the view id, ![B] becomes the
		// id of node B, and #[title] becomes the entry id.
		value.globalReplaceNamesByIds(new FormulaReplacer(stored.elementDAOs, stored.typeDAOs, names), stored.elementDAOs.get(a.getId()));
		assertEquals("=TABLEVIEW(P" + viewId + "|NAME=!" + b.getId() + "#" + text.getId() + ")", value.getValue());
	}

	@Test
	void rewrittenElementAndEntryIdsReadTheNewTargets() throws Exception {
		// The formula joins the current element's text with A's text, separated by ', '.
		String formula = "=JOIN(#" + text.getId() + ";:" + stored.object.getId() + "$" + stored.aspect.getId() + "!" + a.getId() + "#" + text.getId() + ";{, })";
		ElementReferenceTransformation transformation = new ElementReferenceTransformation();
		transformation.addNonIdentTransformation(a, b);

		// The element replacer turns the reference to A into one to B. The relative replacer then
		// maps #text to #other only where no element is named, as the expected string shows.
		String rewritten = new RelativeEntryReferenceReplacer(Map.of(text.getId(), other.getId()))
				.replace(new ElementReferenceReplacer(transformation).replace(formula));

		assertEquals("=JOIN(#" + other.getId() + ";:" + stored.object.getId() + "$" + stored.aspect.getId() + "!" + b.getId() + "#" + text.getId()
				+ ";{, })", rewritten);
		// Evaluated on C: C's other holds gamma and B's text holds beta.
		assertEquals("gamma, beta", evaluate(c, other, rewritten));
	}

	private Object evaluate(RenrotixElement element, DatasheetEntry entry, String formula) throws Exception {
		// The element is reloaded by id and the formula is evaluated without a change list; only
		// the resulting value is returned.
		return facade.evaluateOmittingChecksWithoutChangeList(user, stored.elementDAOs.get(element.getId()), entry, formula, null, null).getValue();
	}

	private DatasheetEntry entry(int index) {
		return datasheetDAOs.getDatasheetEntryDAO().get(TestModel.entryIds(typeId).get(index));
	}

	/**
	 * Each call runs a new DatasheetUpdateProcess with its own change list, so a value starting
	 * with '=' is stored as a formula and evaluated when it is written.
	 */
	private void store(RenrotixElement element, DatasheetEntry entry, String value) {
		DatasheetEntryValue entryValue = new DatasheetEntryValue();
		entryValue.setEntry(entry);
		entryValue.setValue(value);
		new DatasheetUpdateProcess(environment, null, null).execute(new LocalWorldChangeList(stored.elementDAOs), user,
				Map.of(stored.elementDAOs.get(element.getId()), List.of(entryValue)));
	}

	private static List<Long> ids(Object locators) {
		// Each list item is cast to Locator and mapped to its id.
		return ((List<?>) locators).stream().map(locator -> ((Locator) locator).getId()).toList();
	}
}
