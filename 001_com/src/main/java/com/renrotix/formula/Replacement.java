package com.renrotix.formula;

import com.renrotix.model.cache.ParentAndName;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.type.RenrotixType;

/**
 * Something a formula can name instead of referring to it by id: an entry, a type, an element or
 * a view. It knows its name and the locator that replaces the name in a formula, e.g. "#12" for
 * entry 12 or "T3" for type 3.
 */
public final class Replacement {

	private enum Kind {
		ENTRY, DATA_TYPE, ASPECT_TYPE, CONNECTION_TYPE, ELEMENT, TABLE_VIEW, KANBAN_BOARD, TASK_VIEW, CALENDAR
	}

	private final Kind kind;
	private final Long id;
	private final String name;
	private final String locatorString;
	private final Long datasheetId;
	private final ParentAndName target;

	private Replacement(Kind kind, Long id, String name, String locatorString, Long datasheetId, ParentAndName target) {
		this.kind = kind;
		this.id = id;
		this.name = name;
		this.locatorString = locatorString;
		this.datasheetId = datasheetId;
		this.target = target;
	}

	public static Replacement forEntry(Long entryId, String title, Long datasheetId) {
		return new Replacement(Kind.ENTRY, entryId, title, getEntryLocator(entryId), datasheetId, null);
	}

	public static Replacement forType(RenrotixType type) {
		Kind kind = type.isAspectType() ? Kind.ASPECT_TYPE : type.isConnectionType() ? Kind.CONNECTION_TYPE : Kind.DATA_TYPE;
		return new Replacement(kind, type.getId(), type.getName(), "T" + type.getId(), null, null);
	}

	/**
	 * An element, whose name a formula writes after its prefix: ":" top level element, "$" aspect,
	 * "!" node or "§" connection.
	 */
	public static Replacement forElement(RenrotixElement element) {
		String prefix = element.getIsTopLevel() ? ":" : element.getIsAspect() ? "$" : element.getIsNode() ? "!" : "\u00a7";
		return new Replacement(Kind.ELEMENT, element.getId(), element.getName(), prefix + element.getId(), null, new ParentAndName(element));
	}

	/**
	 * A view, whose name a formula writes after its prefix: "P" table view, "K" kanban board, "R"
	 * task view or "C" calendar.
	 */
	public static Replacement forView(char prefix, Long id, String name) {
		Kind kind = prefix == 'P' ? Kind.TABLE_VIEW : prefix == 'K' ? Kind.KANBAN_BOARD : prefix == 'R' ? Kind.TASK_VIEW : Kind.CALENDAR;
		return new Replacement(kind, id, name, prefix + String.valueOf(id), null, null);
	}

	/**
	 * The locator of an entry of the element a formula belongs to, e.g. "#12".
	 */
	public static String getEntryLocator(Long entryId) {
		return "#" + entryId;
	}

	/**
	 * Entries match elements of their datasheet, elements match elements of their top level. All
	 * other replacements match any element.
	 */
	public boolean matchContext(RenrotixElement context) {
		if (context == null) {
			return true;
		}
		if (kind == Kind.ENTRY) {
			return datasheetId != null && context.getDatasheet() != null && datasheetId.equals(context.getDatasheet().getId());
		}
		if (kind == Kind.ELEMENT) {
			Long topLevelId = getTopLevelId(context);
			return topLevelId != null && topLevelId.equals(target.getTopLevelId());
		}
		return true;
	}

	private static Long getTopLevelId(RenrotixElement element) {
		if (element.getIsTopLevel()) {
			return element.getId();
		}
		if (element.getIsAspect()) {
			return ((RenrotixAspect) element).getTopLevel().getId();
		}
		if (element.getIsNode()) {
			return ((RenrotixNode) element).getTopLevel().getId();
		}
		if (element.getIsConnection()) {
			return ((RenrotixConnection) element).getSourceTopLevelId();
		}
		return null;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLocatorString() {
		return locatorString;
	}

	/**
	 * The datasheet of an entry, null for anything else.
	 */
	public Long getDatasheetId() {
		return datasheetId;
	}

	/**
	 * Where an element sits in the hierarchy, null for anything else.
	 */
	public ParentAndName getTarget() {
		return target;
	}

	public boolean getIsEntry() {
		return kind == Kind.ENTRY;
	}

	public boolean getIsAspectType() {
		return kind == Kind.ASPECT_TYPE;
	}

	public boolean getIsConnectionType() {
		return kind == Kind.CONNECTION_TYPE;
	}

	public boolean getIsElement() {
		return kind == Kind.ELEMENT;
	}

	public boolean getIsTableView() {
		return kind == Kind.TABLE_VIEW;
	}

	public boolean getIsKanbanBoard() {
		return kind == Kind.KANBAN_BOARD;
	}

	public boolean getIsTaskView() {
		return kind == Kind.TASK_VIEW;
	}

	public boolean getIsCalendar() {
		return kind == Kind.CALENDAR;
	}
}
