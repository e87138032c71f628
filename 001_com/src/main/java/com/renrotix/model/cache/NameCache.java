/*
 * Resolves display names through a two-level concurrent map: the outer map is keyed by a kind
 * string and the inner map by id. Every public fetch method hands its kind and a loader lambda to
 * the private fetch, which runs the loader only when the id has no cached name yet. The loaders
 * read through the DAO holders given to the constructor, which the getters also expose.
 */
package com.renrotix.model.cache;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.diagram.KanbanBoard;
import com.renrotix.model.diagram.TaskViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Turns ids of elements, types, entries and views into their names, reading each name once from
 * the DAOs. Names stay cached until {@link #rebuild()}; an id that is not found gives null and is
 * not cached.
 */
public class NameCache {

	private final ElementDAOHolder elementDAOHolder;
	private final TypeDAOHolder typeDAOs;
	private final DatasheetDAOHolder datasheetDAOHolder;
	private final SystemDAOHolder systemDAOs;

	/**
	 * Maps a kind string to an id-to-name map, so element 5 and type 5 never share a slot.
	 * Clearing this outer map in rebuild drops every inner map at once.
	 */
	private final Map<String, Map<Long, String>> names = new ConcurrentHashMap<>();

	public NameCache(ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs, DatasheetDAOHolder datasheetDAOHolder,
			SystemDAOHolder systemDAOs) {
		this.elementDAOHolder = elementDAOHolder;
		this.typeDAOs = typeDAOs;
		this.datasheetDAOHolder = datasheetDAOHolder;
		this.systemDAOs = systemDAOs;
	}

	public ElementDAOHolder getElementDAOHolder() {
		return elementDAOHolder;
	}

	public TypeDAOHolder getTypeDAOs() {
		return typeDAOs;
	}

	public DatasheetDAOHolder getDatasheetDAOHolder() {
		return datasheetDAOHolder;
	}

	public SystemDAOHolder getSystemDAOs() {
		return systemDAOs;
	}

	/**
	 * Forgets all names, so renamed things are read again.
	 */
	public void rebuild() {
		names.clear();
	}

	public String fetchElementName(Long id) {
		// Each loader turns a null result from its DAO into a null name rather than throwing, and
		// that null is what keeps not-found ids out of the cache.
		return fetch("element", id, key -> {
			RenrotixElement element = elementDAOHolder.get(key);
			return element == null ? null : element.getName();
		});
	}

	public String fetchTypeName(Long id) {
		return fetch("type", id, key -> {
			RenrotixType type = typeDAOs.get(key);
			return type == null ? null : type.getName();
		});
	}

	public String fetchEntryTitle(Long id) {
		return fetch("entry", id, key -> {
			DatasheetEntry entry = datasheetDAOHolder.getDatasheetEntryDAO().get(key);
			return entry == null ? null : entry.getTitle();
		});
	}

	public String fetchTableViewName(Long id) {
		return fetch("tableView", id, key -> {
			TableViewDefinition tableView = datasheetDAOHolder.getTableViewDefinitionDAO().get(key);
			return tableView == null ? null : tableView.getName();
		});
	}

	public String fetchKanbanName(Long id) {
		return fetch("kanban", id, key -> {
			KanbanBoard kanbanBoard = datasheetDAOHolder.getKanbanBoardDAO().get(key);
			return kanbanBoard == null ? null : kanbanBoard.getName();
		});
	}

	public String fetchCalendarName(Long id) {
		return fetch("calendar", id, key -> {
			CalendarDefinition calendar = datasheetDAOHolder.getCalendarDefinitionDAO().get(key);
			return calendar == null ? null : calendar.getName();
		});
	}

	public String fetchTaskViewName(Long id) {
		return fetch("taskView", id, key -> {
			TaskViewDefinition taskView = datasheetDAOHolder.getTaskViewDefinitionDAO().get(key);
			return taskView == null ? null : taskView.getName();
		});
	}

	private String fetch(String kind, Long id, Function<Long, String> load) {
		// ConcurrentHashMap.computeIfAbsent stores nothing when the loader returns null, so a
		// missing id is read from the DAO again on each call. A null id throws
		// NullPointerException, because these maps take no null keys. The loader is applied at
		// most once per id inside the inner map's compute, so a concurrent call for the same id
		// waits for the first load instead of loading twice.
		return names.computeIfAbsent(kind, k -> new ConcurrentHashMap<>()).computeIfAbsent(id, load);
	}
}
