package com.renrotix.datasheet.process;

import com.renrotix.caching.CacheGrabber;
import com.renrotix.caching.DateEntryFillingBuffer;
import com.renrotix.caching.PerSessionCache;
import com.renrotix.caching.SheetFillingBuffer;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.EvaluatedValueReaderDecorator;
import com.renrotix.datasheet.StandardFormulaEvaluator;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2Updater;
import com.renrotix.datasheet.dependency.DependencyVertex;
import com.renrotix.datasheet.dependency.NotificationGraph;
import com.renrotix.datasheet.dependency.NotificationGraphFactory;
import com.renrotix.datasheet.signature.SignatureEntryVerifier;
import com.renrotix.exceptions.UserErrorCode;
import com.renrotix.exceptions.RenrotixUserException;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.FormulaValueReader;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.DatasheetChange;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.authorization.api.IElementUser;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.state.ElementStateChanger;
import com.renrotix.system.SystemUser;
import com.renrotix.util.Clock;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Stores changed datasheet values and brings everything that depends on them up to date: it builds
 * the notification graph of the change, walks it in topological order and re-evaluates each marked
 * formula value. A value whose result changed marks the vertices that follow it, so that only what
 * is affected is evaluated. Signatures whose covered values changed become NOT_EVALUABLE. Every
 * element whose values were stored is recorded in the change list. A change is stored in one
 * transaction: one that is refused (as for a formula cycle) leaves the stored data as it was.
 */
public class DatasheetUpdateProcess {

	private static final Logger logger = LoggerFactory.getLogger(DatasheetUpdateProcess.class);

	protected final DatasheetEnvironment environment;
	protected final IGlobalFinder finder;
	protected final FormulaParserFacade formulaParserFacade;
	protected final IElementUser elementUser;
	protected final IElementRightUpdater rightUpdater;

	private final AbstractSheetFillingRepository sheetRepository;
	private final FormulaValueReader valueReader;
	private final Dependency2Updater dependencyUpdater;
	private final SignatureEntryVerifier signatureVerifier;

	public DatasheetUpdateProcess(DatasheetEnvironment environment, IElementUser elementUser, IElementRightUpdater rightUpdater) {
		this(environment, environment.getFinder(), new FormulaParserFacade(), elementUser, rightUpdater);
	}

	/**
	 * For changes that need no right updates, reading elements through the given finder.
	 */
	public DatasheetUpdateProcess(DatasheetEnvironment environment, IGlobalFinder finder) {
		this(environment, finder, new FormulaParserFacade(), environment.getElementUser(), null);
	}

	public DatasheetUpdateProcess(DatasheetEnvironment environment, IGlobalFinder finder, FormulaParserFacade formulaParserFacade,
			IElementUser elementUser, IElementRightUpdater rightUpdater) {
		this.environment = environment;
		this.finder = finder;
		this.formulaParserFacade = formulaParserFacade;
		this.elementUser = elementUser;
		this.rightUpdater = rightUpdater;
		this.sheetRepository = environment.getSheetRepository();
		this.valueReader = new EvaluatedValueReaderDecorator(environment);
		this.dependencyUpdater = new Dependency2Updater(environment);
		this.signatureVerifier = new SignatureEntryVerifier(environment.getDatasheetDAOs().getDependency2DAO());
	}

	/**
	 * Stores the given values as of now and updates all values depending on them.
	 */
	public void execute(LocalWorldChangeList changeList, SystemUser user, Map<RenrotixElement, List<DatasheetEntryValue>> values) {
		Date now = Clock.getNOW();
		inTransaction(() -> {
			storeBaseValues(changeList, user, values, now);
			NotificationGraph graph = buildGraph(createGraphFactory(), values);
			process(changeList, user, graph, values, now);
		});
	}

	/**
	 * Like {@link #execute}, for a large number of elements at once.
	 */
	public void executeMassive(LocalWorldChangeList changeList, SystemUser user, Map<RenrotixElement, List<DatasheetEntryValue>> values, Date now) {
		inTransaction(() -> {
			storeBaseValues(changeList, user, values, now);
			NotificationGraph graph = createGraphFactory().buildForMassiveDatasheetChange(values);
			process(changeList, user, graph, values, now);
		});
	}

	/**
	 * Stores the given states of the elements and updates the values depending on them.
	 */
	public void executeForStateChange(LocalWorldChangeList changeList, SystemUser user, Map<RenrotixElement, EState> stateChanges, Date now) {
		ElementStateChanger stateChanger = new ElementStateChanger(environment.getElementDAOHolder());
		inTransaction(() -> {
			stateChanges.forEach(stateChanger::changeState);
			process(changeList, user, createGraphFactory().buildForStateChange(stateChanges), Collections.emptyMap(), now);
		});
	}

	/**
	 * Updates the values depending on the account groups of the given elements.
	 */
	public void executeAfterAccountGroupChange(LocalWorldChangeList changeList, SystemUser user, List<RenrotixElement> elements, Date now) {
		inTransaction(() -> process(changeList, user, createGraphFactory().buildForAccountGroupChange(elements), Collections.emptyMap(), now));
	}

	/**
	 * The graph of what depends on the given, already stored values.
	 */
	protected NotificationGraph buildGraph(NotificationGraphFactory factory, Map<RenrotixElement, List<DatasheetEntryValue>> values) {
		return factory.buildForDatasheetChange(values);
	}

	/**
	 * Marks the vertices to be evaluated after the given vertex has changed.
	 */
	protected void markAllFollowing(DependencyVertex vertex, NotificationGraph graph) {
		graph.markAllFollowing(vertex);
	}

	/**
	 * The vertices to be evaluated, in dependency order.
	 */
	protected Iterable<DependencyVertex> sortGraphTopological(NotificationGraph graph) {
		return graph.sortTopological();
	}

	private NotificationGraphFactory createGraphFactory() {
		return new NotificationGraphFactory(environment.getElementDAOHolder(), environment.getDatasheetDAOs());
	}

	/**
	 * Stores the changed values with the given version and author, and the dependencies of their
	 * formulas, so that the graph finds what depends on them. Formulas are evaluated later, as base
	 * vertices of the graph.
	 */
	private void storeBaseValues(LocalWorldChangeList changeList, SystemUser user, Map<RenrotixElement, List<DatasheetEntryValue>> values, Date now) {
		for (Map.Entry<RenrotixElement, List<DatasheetEntryValue>> elementValues : values.entrySet()) {
			RenrotixElement element = elementValues.getKey();
			for (DatasheetEntryValue value : elementValues.getValue()) {
				value.setElement(element);
				value.setTimestamp(now);
				if (user != null) {
					value.setAuthorId(user.getId());
				}
				if (value.getState() == null) {
					value.setState(value.isFormula() ? EntryValueState.NOT_EVALUABLE : EntryValueState.VALID);
				}
			}
			store(element, elementValues.getValue(), false);
			dependencyUpdater.updateDependencies(element, elementValues.getValue());
			changeList.addDatasheetChange(new DatasheetChange(element));
		}
	}

	private void process(LocalWorldChangeList changeList, SystemUser user, NotificationGraph graph,
			Map<RenrotixElement, List<DatasheetEntryValue>> values, Date now) {
		if (graph.containsCycle()) {
			new DependencyCyclePrinter(graph, values, environment).printCycles();
			throw new RenrotixUserException(UserErrorCode.FORMULA_CYCLE, graph.findCycles());
		}
		List<DependencyVertex> baseVertices = graph.getBaseVertices();
		for (DependencyVertex vertex : sortGraphTopological(graph)) {
			boolean base = baseVertices.contains(vertex);
			boolean changed = update(changeList, user, vertex, now, base);
			// a changed base value notifies its dependents even if it needs no evaluation
			if (changed || base) {
				vertex.setEvaluatedValueHasChanged(true);
				markAllFollowing(vertex, graph);
			}
		}
	}

	/**
	 * Re-evaluates the value of the vertex and stores it if it changed; a value stored in this
	 * change (a base vertex) gets its result in place, so that the change makes one version.
	 *
	 * @return true if the value was stored anew (or the vertex is no value change)
	 */
	private boolean update(LocalWorldChangeList changeList, SystemUser user, DependencyVertex vertex, Date now, boolean base) {
		RenrotixElement element = vertex.getElement();
		DatasheetEntry entry = vertex.getEntry();
		if (vertex.getAction() != ChangeAction.VALUE_CHANGE || element == null || entry == null) {
			// state, name, clock and account group changes only pass the notification on
			return true;
		}
		DatasheetEntryValue current = sheetRepository.getCurrentValueFor(element, entry);
		if (current == null) {
			return false;
		}
		DatasheetEntryValue updated = current.clone();
		if (entry.getType() == EDatasheetType.SIGNATURE) {
			List<DatasheetEntryValue> elementValues = sheetRepository.getCurrentValuesFor(element, element.getDatasheet().getEntries());
			if (current.isEmptyValue() || signatureVerifier.verifySignature(element, elementValues, current)) {
				return false;
			}
			updated.setState(EntryValueState.NOT_EVALUABLE);
		} else if (current.isFormula()) {
			ScalarValueWithState result = evaluate(user, element, entry, current.getFormula(), vertex, changeList, now);
			updated.setEvaluatedValue(result.getValue());
			updated.setState(result.getState() == null ? EntryValueState.VALID : result.getState());
		} else {
			// a plain value does not change by itself
			return false;
		}
		if (Objects.equals(updated.convertEvaluatedValueToJsonString(), current.convertEvaluatedValueToJsonString())
				&& updated.getState() == current.getState()) {
			return false;
		}
		updated.setTimestamp(now);
		if (user != null) {
			updated.setAuthorId(user.getId());
		}
		store(element, Collections.singletonList(updated), base);
		changeList.addDatasheetChange(new DatasheetChange(element));
		return true;
	}

	/**
	 * Writes the values as the new current versions (or, in place, over the current versions) right
	 * away, so that the formulas evaluated after them read them, and updates the per-session cache.
	 * The dates of entries with a value table also go to the date entry table.
	 */
	private void store(RenrotixElement element, List<DatasheetEntryValue> values, boolean inPlace) {
		PerSessionCache cache = CacheGrabber.getCache();
		SheetFillingBuffer buffer = cache.getSheetFillingBuffer();
		DateEntryFillingBuffer dates = cache.getDateEntryFillingBuffer();
		for (DatasheetEntryValue value : values) {
			if (inPlace) {
				buffer.addToUpdateList(element.getId(), value.getEntryId(), value);
			} else {
				buffer.addToUpdateCurrentVersionList(element.getId(), value.getEntryId());
				buffer.addToInsertList(element.getId(), value.getEntryId(), value);
			}
			if (value.getEntry().isDate() && value.getEntry().getHasValueTable()) {
				dates.addToInsertList(element.getId(), value.getEntryId(), (Date) value.getEvaluatedValue());
			}
			cache.changedValueOfDatasheet(value);
		}
		sheetRepository.flush(buffer);
		environment.getDatasheetDAOs().getDateEntryFillingRepository().flush(dates);
	}

	/**
	 * Runs the change in one transaction; if it fails, nothing of it stays stored or cached.
	 */
	private void inTransaction(Runnable change) {
		try {
			new TransactionTemplate(new DataSourceTransactionManager(sheetRepository.getDataSource())).executeWithoutResult(status -> change.run());
		} catch (RuntimeException e) {
			CacheGrabber.getCache().clearCache();
			throw e;
		}
	}

	/**
	 * A formula that cannot be evaluated yields no value in state NOT_EVALUABLE.
	 */
	private ScalarValueWithState evaluate(SystemUser user, RenrotixElement element, DatasheetEntry entry, String formula,
			DependencyVertex vertex, LocalWorldChangeList changeList, Date now) {
		EvaluateParams params = new EvaluateParams(user, element, entry, entry.getType().getValueType(), valueReader, finder, changeList,
				vertex, null, environment.getSystemDAOs(), elementUser, new HashMap<>(), true, now);
		try {
			return new StandardFormulaEvaluator().evaluateValue(params, formulaParserFacade, formula);
		} catch (Exception e) {
			logger.warn("Formula '" + formula + "' of " + element.getDebugName() + " / " + entry.getDebugName() + " is not evaluable: " + e.getMessage());
			return new ScalarValueWithState(null, EntryValueState.NOT_EVALUABLE);
		}
	}
}
