/*
 * Evaluates a user-written table view filter condition as a formula and returns the resulting view
 * button value. Entry names in the condition are first replaced by ids, using the entries of the
 * view's datasheet. The result is then wrapped in a TABLEVIEW formula call keyed by the view id.
 * That formula is evaluated, with checks omitted, through the environment's value reader, finder,
 * DAOs and user.
 */
package com.renrotix.datasheet.tableview;

import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.EvaluatedValueReaderDecorator;
import com.renrotix.datasheet.FormulaEvaluatorOmittingChecks;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.FormulaValueReader;
import com.renrotix.formula.replace.FormulaReplacer;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.proxy.ModelProxyFactory;
import com.renrotix.model.proxy.ViewButtonProxy;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class TableViewFilterEvaluator {
	private DatasheetEnvironment datasheetEnvironment;

	public TableViewFilterEvaluator(DatasheetEnvironment datasheetEnvironment) {
		this.datasheetEnvironment = datasheetEnvironment;
	}

	public ViewButtonProxy evaluate(TableViewDefinition tableView, String filterCondition, LocalWorldChangeList changeList, Date timestamp) throws ParseException {
		// A null or empty condition skips evaluation entirely and yields a new default
		// ViewButtonProxy.
		if (filterCondition == null || filterCondition.isEmpty()) {
			return new ViewButtonProxy();
		}

		FormulaReplacer formulaReplacer = new FormulaReplacer(datasheetEnvironment.getElementDAOHolder(), datasheetEnvironment.getTypeDAOHolder(), datasheetEnvironment.getNameCache());
		List<DatasheetEntryProxy> allEntries = ModelProxyFactory.createDatasheetEntryProxiesFor(tableView.getDatasheetType().getDatasheet().getEntries());
		// Names are resolved against proxies of all entries in the view's datasheet.
		String replacedFilter = formulaReplacer.localReplaceNamesByIds(tableView.getDatasheetType(), filterCondition, allEntries);

		// For example, view id 42 and replaced filter X give =TABLEVIEW(P42|X).
		String formula = "=TABLEVIEW(P" + tableView.getId().toString() + "|" + replacedFilter + ")";

		FormulaValueReader evaluatedValueReader = new EvaluatedValueReaderDecorator(this.datasheetEnvironment);
		// The requested value type is the VIEW_BUTTON one, and the caller's change list and
		// timestamp pass straight through.
		EvaluateParams evaluateParams = new EvaluateParams(
				null,
				null,
				EDatasheetType.VIEW_BUTTON.getValueType(),
				evaluatedValueReader,
				this.datasheetEnvironment.getFinder(),
				changeList,
				null,
				null,
				datasheetEnvironment.getSystemDAOs(),
				datasheetEnvironment.getElementUser(),
				new LinkedHashMap<>(),
				false,
				timestamp);

		ScalarValueWithState evaluationResult =  new FormulaEvaluatorOmittingChecks().evaluateValue(evaluateParams, new FormulaParserFacade(), formula);
		// The cast assumes the evaluated value is a ViewButtonProxy; any other value type throws
		// ClassCastException.
		return (ViewButtonProxy) evaluationResult.getValue();
	}
}
