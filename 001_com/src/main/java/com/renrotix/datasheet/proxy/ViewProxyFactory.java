package com.renrotix.datasheet.proxy;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.diagram.IDiagram;
import com.renrotix.model.diagram.TaskViewDefinition;
import com.renrotix.model.proxy.ViewButtonProxy;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.system.SystemUser;
import com.renrotix.view.filters.IViewFilter;
import com.renrotix.view.filters.ViewFilterFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the server-side filters of a view button: the button's filter proxy is turned into an
 * IViewFilter over the datasheet of the view the button opens.
 */
public class ViewProxyFactory {

	private static final Logger logger = LoggerFactory.getLogger(ViewProxyFactory.class);

	private final DatasheetDAOHolder datasheetDAOs;
	private final TypeDAOHolder typeDAOs;
	private final NameCache nameCache;

	public ViewProxyFactory(DatasheetDAOHolder datasheetDAOs, TypeDAOHolder typeDAOs, NameCache nameCache) {
		this.datasheetDAOs = datasheetDAOs;
		this.typeDAOs = typeDAOs;
		this.nameCache = nameCache;
	}

	/**
	 * Returns a modifiable list holding the button's filter, or an empty list if the button has no
	 * filter or its view does not exist. User-home filters compare with the given user. Kanban boards
	 * span the nodes of an aspect type and have no single datasheet type, so their buttons get no
	 * filter here.
	 */
	public List<IViewFilter> createButtonFilters(ViewButtonProxy button, SystemUser user) {
		List<IViewFilter> filters = new ArrayList<IViewFilter>();
		if (button == null || button.getFilter() == null) {
			return filters;
		}
		Long viewId = button.getViewId();
		IDiagram view = null;
		RenrotixDataType datasheetType = null;
		switch (button.getDataViewType()) {
			case TABLEVIEW:
				TableViewDefinition tableView = datasheetDAOs.getTableViewDefinitionDAO().get(viewId);
				view = tableView;
				datasheetType = tableView == null ? null : tableView.getDatasheetType();
				break;
			case TASKVIEW:
				TaskViewDefinition taskView = datasheetDAOs.getTaskViewDefinitionDAO().get(viewId);
				view = taskView;
				datasheetType = taskView == null ? null : taskView.getDatasheetType();
				break;
			case CALENDAR:
				CalendarDefinition calendar = datasheetDAOs.getCalendarDefinitionDAO().get(viewId);
				view = calendar;
				datasheetType = calendar == null ? null : calendar.getDatasheetType();
				break;
			default:
				logger.warn("View button filters are not supported for " + button.getDataViewType() + " " + viewId);
		}
		if (datasheetType == null) {
			return filters;
		}
		// Read through the type DAOs, so the datasheet of the type is loaded.
		datasheetType = (RenrotixDataType) typeDAOs.get(datasheetType.getId());
		filters.add(new ViewFilterFactory(view, datasheetType, nameCache, user).createFilter(button.getFilter()));
		return filters;
	}
}
