/*
 * Produces a view-button value that points to a view of a given kind, optionally with a filter
 * built from its condition expression. evaluate accepts only the VIEW_BUTTON type and looks up the
 * view through the finder according to its kind. It then builds a ViewButtonProxy and marks the
 * result NOT_EVALUABLE when the view is missing or the filter names entries outside the view's
 * datasheet. Dependency, missing-reference and prev/next queries forward to the expression, or
 * report nothing when it is null.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewListFilterProxy;
import com.renrotix.datasheet.proxy.ViewNotFilterProxy;
import com.renrotix.datasheet.proxy.ViewRowFilterProxy;
import com.renrotix.datasheet.proxy.ViewUserHomeFilterProxy;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.diagram.KanbanBoard;
import com.renrotix.model.diagram.TaskViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.ViewButtonProxy;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.view.EDataViewType;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ViewFormula implements IExpression {

	/**
	 * Parsed from the constructor's string. A null or empty string throws an
	 * IllegalArgumentException, and non-numeric text throws a NumberFormatException.
	 */
	private final Long viewId;
	/**
	 * An optional condition. When it is non-null, evaluate casts it to ViewFilterProxyConverter.
	 */
	private final IExpression expression;
	private final EDataViewType dataViewType;

	public ViewFormula(String viewId, EDataViewType dataViewType, IExpression expression) {
		if (viewId == null || viewId.isEmpty()) {
			throw new IllegalArgumentException("No valid view specified in function " + dataViewType);
		}
		this.viewId = Long.parseLong(viewId);
		this.expression = expression;
		this.dataViewType = dataViewType;
	}

	public ViewFormula(String viewId, EDataViewType dataViewType) {
		this(viewId, dataViewType, null);
	}

	/**
	 * Walks the filter tree. Value and user-home filters check one entry id, and row filters check
	 * both the left and the right id. Not filters check their inner filter, and list filters
	 * require every child to pass, so an empty list passes. Example: a row filter with entry 5 and
	 * right entry 9, checked against the set {5}, returns false.
	 */
	public boolean hasValidEntryFilter(Set<Long> validEntryIds, ViewFilterProxy filterProxy) {
		if (filterProxy instanceof ViewValueFilterProxy) {
			return validEntryIds.contains(((ViewValueFilterProxy) filterProxy).getEntryId());
		} else if (filterProxy instanceof ViewUserHomeFilterProxy) {
			return validEntryIds.contains(((ViewUserHomeFilterProxy) filterProxy).getEntryId());
		} else if (filterProxy instanceof ViewRowFilterProxy) {
			return validEntryIds.contains(((ViewRowFilterProxy) filterProxy).getEntryId()) && validEntryIds.contains(((ViewRowFilterProxy) filterProxy).getRightEntryId());
		} else if (filterProxy instanceof ViewNotFilterProxy) {
			return hasValidEntryFilter(validEntryIds, ((ViewNotFilterProxy) filterProxy).getFilter());
		} else if (filterProxy instanceof ViewListFilterProxy) {
			for (ViewFilterProxy andFilter : ((ViewListFilterProxy) filterProxy).getFilters()) {
				if (!hasValidEntryFilter(validEntryIds, andFilter)) {
					return false;
				}
			}
			return true;
		}
		// Filters without entry references (e.g. layout or name) are always valid
		return true;
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams evaluateParams) {
		// The type check comes first, so any expected type other than VIEW_BUTTON throws even when
		// the view exists.
		if (!EValueType.VIEW_BUTTON.equals(evaluateParams.getType())) {
			throw new IllegalArgumentException("A " + dataViewType + " formula can only be used inside an entry of type ViewButton not inside " + evaluateParams.getType());
		}
		RenrotixDataType dataType = null;
		// KANBAN, TASKVIEW and CALENDAR each use their own lookup. Any other kind is looked up as
		// a table view.
		if (dataViewType.equals(EDataViewType.KANBAN)) {
			KanbanBoard kanbanBoard = evaluateParams.getFinder().findKanbanBoard(viewId);
			if (kanbanBoard != null) {
				dataType = kanbanBoard.getAspectType();
			}
		} else if (dataViewType.equals(EDataViewType.TASKVIEW)) {
			TaskViewDefinition taskView = evaluateParams.getFinder().findTaskViewDefinition(viewId);
			if (taskView != null) {
				dataType = taskView.getDatasheetType();
			}
		} else if (dataViewType.equals(EDataViewType.CALENDAR)) {
			CalendarDefinition calendar = evaluateParams.getFinder().findCalendarDefinition(viewId);
			if (calendar != null) {
				dataType = calendar.getDatasheetType();
			}
		} else {
			TableViewDefinition tableView =evaluateParams.getFinder().findTableViewDefinition(viewId);
			if (tableView != null) {
				dataType = tableView.getDatasheetType();
			}
		}
		// A missing view, or one without a data type, yields a null value marked NOT_EVALUABLE.
		if (dataType == null) {
			return new ScalarValueWithState(null, EntryValueState.NOT_EVALUABLE);
		}
		if (expression == null) {
			// Without an expression the proxy has no filter, and the state is left to the
			// single-argument constructor.
			return new ScalarValueWithState(new ViewButtonProxy(viewId, dataViewType, null));
		} else {
			// A non-null expression that is not a ViewFilterProxyConverter throws a
			// ClassCastException here.
			ViewFilterProxyConverter filterConvert = (ViewFilterProxyConverter) expression;
			ViewFilterProxy filterProxy = filterConvert.getFilter(evaluateParams);
			ViewButtonProxy proxy = new ViewButtonProxy(viewId, dataViewType, filterProxy);
			// The valid ids are the entry ids of the view's datasheet. A filter naming any other
			// entry still returns the proxy, but marked NOT_EVALUABLE.
			Set<Long> entryIds = dataType.getDatasheet().getEntryMap().keySet();
			EntryValueState state;
			if (hasValidEntryFilter(entryIds, filterProxy)) {
				state = EntryValueState.VALID;
			} else {
				state = EntryValueState.NOT_EVALUABLE;
			}
			return new ScalarValueWithState(proxy, state);
		}
	}


	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams evaluateParams) {
		// Always reports VIEW_BUTTON, whatever the params.
		return EValueType.VIEW_BUTTON.getAsList();
	}

	@Override
	public List<Dependency2> getDependencies(RenrotixElement contextElement, DatasheetEntry contextEntry, DependencyEnvironment dependencyEnvironment) {
		if (expression != null) {
			return expression.getDependencies(contextElement, contextEntry, dependencyEnvironment);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(RenrotixElement contextElement, DatasheetEntry contextEntry,
														DependencyEnvironment dependencyEnvironment) {
		if (expression != null) {
			return expression.getStateChangeDependencies(contextElement, contextEntry, dependencyEnvironment);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public boolean containsNonExistingReference(RenrotixElement contextElement, DatasheetEntry contextEntry, DependencyEnvironment dependencyEnvironment) {
		return expression != null && expression.containsNonExistingReference(contextElement, contextEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsPrevNextFunction() {
		return expression != null && expression.containsPrevNextFunction();
	}
}
