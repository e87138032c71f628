/*
 * Turns a diagram's textual filter condition into view filters. evaluate rewrites names in the
 * condition to ids, lets the diagram wrap the result into a formula, and evaluates that formula to
 * a ViewButtonProxy carrying the filter rules. getViewFilter then turns those rules into filters
 * for the current user and combines them with an optional extra filter. Both methods use the
 * current user and datasheet environment given at construction.
 */
package com.renrotix.model.diagram;

import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.EvaluatedValueReaderDecorator;
import com.renrotix.datasheet.FormulaEvaluatorOmittingChecks;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.proxy.ViewProxyFactory;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.FormulaValueReader;
import com.renrotix.formula.replace.FormulaReplacer;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.proxy.ModelProxyFactory;
import com.renrotix.model.proxy.ViewButtonProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.Clock;
import com.renrotix.view.filters.IViewFilter;
import com.renrotix.view.filters.ViewAndFilter;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ViewFilterEvaluator {

	private final SystemUser currentUser;
	private final DatasheetEnvironment datasheetEnvironment;

	public ViewFilterEvaluator(SystemUser currentUser, DatasheetEnvironment datasheetEnvironment) {
		this.currentUser = currentUser;
		this.datasheetEnvironment = datasheetEnvironment;
	}

	/**
	 * With a null or empty condition, returns a ViewButtonProxy with no rules instead of
	 * evaluating anything.
	 */
	public ViewButtonProxy evaluate(IDiagram diagram, String filterCondition, LocalWorldChangeList changeList, Date timestamp) throws ParseException {
		ViewButtonProxy virtualViewButton;
		if (filterCondition != null && !filterCondition.isEmpty()) {
			// 1) replace names by ids and transform filter condition for
			// the formula evaluator
			FormulaReplacer formulaReplacer = new FormulaReplacer(datasheetEnvironment.getElementDAOHolder(), datasheetEnvironment.getTypeDAOHolder(),
					datasheetEnvironment.getNameCache());
			// Proxies for every entry of the diagram's datasheet let the replacer resolve entry
			// names that are local to that datasheet.
			List<DatasheetEntryProxy> entryProxies = ModelProxyFactory.createDatasheetEntryProxiesFor(diagram.getDatasheetType().getDatasheet().getEntryMap().values());
			String filter = formulaReplacer.localReplaceNamesByIds(diagram.getDatasheetType(), filterCondition, entryProxies);
			// The id-based filter is handed to the diagram, which builds the formula text that is
			// actually evaluated.
			filterCondition = diagram.getFilterFormula(filter);

			// 2) evaluate formula
			FormulaValueReader valueReader = new EvaluatedValueReaderDecorator(datasheetEnvironment);
			// The expected value type is that of a view button; the call uses the given change
			// list and timestamp and passes an empty map.
			EvaluateParams evaluateParams = new EvaluateParams(currentUser, null, null, EDatasheetType.VIEW_BUTTON.getValueType(), valueReader, datasheetEnvironment.getFinder(), changeList, null, null, datasheetEnvironment.getSystemDAOs(), datasheetEnvironment.getElementUser(),
					Collections.emptyMap(), false, timestamp);
			ScalarValueWithState evaluatedFormula = new FormulaEvaluatorOmittingChecks().evaluateValue(evaluateParams, new FormulaParserFacade(), filterCondition);
			virtualViewButton = (ViewButtonProxy) evaluatedFormula.getValue();
		} else {
			// no filter present, create virtual view button with empty rules
			virtualViewButton = new ViewButtonProxy();
		}
		return virtualViewButton;
	}

	/**
	 * Create filter from rules
	 */
	public IViewFilter getViewFilter(IDiagram diagram, IViewFilter viewFilter) throws ParseException {
		String filterCondition = diagram.getFilterCondition();
		// Without a condition the passed filter is returned unchanged, which may be null.
		if (filterCondition != null && !filterCondition.isEmpty()) {
			// Evaluates against a fresh change list and the current clock time.
			ViewButtonProxy virtualViewButton = evaluate(diagram, filterCondition, new LocalWorldChangeList(datasheetEnvironment.getElementDAOHolder()), Clock.getNOW());
			List<IViewFilter> filters = new ViewProxyFactory(datasheetEnvironment.getDatasheetDAOs(), datasheetEnvironment.getTypeDAOHolder(),
					datasheetEnvironment.getNameCache()).createButtonFilters(virtualViewButton, currentUser);
			if (viewFilter != null) {
				filters.add(viewFilter);
			}
			// Several filters are combined with AND, a single one is returned as is, and none at
			// all yields null.
			if (filters.size() > 1) {
				return new ViewAndFilter(filters);
			} else if (filters.size() == 1) {
				return filters.get(0);
			} else {
				return null;
			}
		} else {
			return viewFilter;
		}
	}

}
