/*
 * Each create overload fills exactly one of seven reference fields and, for table views, kanban
 * boards, task views and calendars, also takes the deletion flag from the caller. The kind of
 * change is told by which getter returns non-null. The setters can fill further fields afterwards,
 * and toString then reports only the first non-null of element, type and entry.
 */
package com.renrotix.model;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.diagram.KanbanBoard;
import com.renrotix.model.diagram.TaskViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;

/**
 * Holds one changed or deleted entity (element, type, datasheet entry, table view,
 * kanban board, task view or calendar) together with a deletion flag.
 * Instances are built with the {@link NameChange#create} factory methods.
 */
public class NameChange {

    private RenrotixElement element;
    private RenrotixType type;
    private DatasheetEntry entry;
    private TableViewDefinition tableView;
    private KanbanBoard kanbanBoard;
    private TaskViewDefinition taskView;
    private CalendarDefinition calendar;
    /**
     * Stays false unless set by one of the four factories that take the flag or by setIsDeletion;
     * the element, type and entry factories cannot mark a deletion.
     */
    private boolean isDeletion = false;

    /**
     * factory
     */
    public static NameChange create(RenrotixElement element) {
        NameChange instance = new NameChange();
        instance.element = element;
        return instance;
    }

    /**
     * factory
     */
    public static NameChange create(RenrotixType type) {
        NameChange instance = new NameChange();
        instance.type = type;
        return instance;
    }

    /**
     * factory
     */
    public static NameChange create(DatasheetEntry entry) {
        NameChange instance = new NameChange();
        instance.entry = entry;
        return instance;
    }

    /**
     * factory
     */
    public static NameChange create(TableViewDefinition tableView, boolean isDeletion) {
        NameChange instance = new NameChange();
        instance.tableView = tableView;
        instance.isDeletion = isDeletion;
        return instance;
    }

    /**
     * factory
     */
    public static NameChange create(KanbanBoard kanbanBoard, boolean isDeletion) {
        NameChange instance = new NameChange();
        instance.kanbanBoard = kanbanBoard;
        instance.isDeletion = isDeletion;
        return instance;
    }
    /**
     * factory
     */
    public static NameChange create(TaskViewDefinition taskView, boolean isDeletion) {
        NameChange instance = new NameChange();
        instance.taskView = taskView;
        instance.isDeletion = isDeletion;
        return instance;
    }
    /**
     * factory
     */
    public static NameChange create(CalendarDefinition calendar, boolean isDeletion) {
        NameChange instance = new NameChange();
        instance.calendar = calendar;
        instance.isDeletion = isDeletion;
        return instance;
    }

    @Override
    public String toString() {
        // Checks element, then type, then entry, and prints a prefix with the id, so an element
        // with id 42 gives "E:42"; a change holding only a table view, kanban board, task view or
        // calendar gives an empty string.
        if (element!=null) return "E:"+element.getId();
        if (type!=null) return "T:"+type.getId();
        if (entry!=null) return "DE:"+entry.getId();
        return "";
    }

    public RenrotixElement getElement() {
        return element;
    }

    /**
     * The setters do not clear the other fields, so one change can end up holding several
     * entities.
     */
    public void setElement(RenrotixElement element) {
        this.element = element;
    }

    public RenrotixType getType() {
        return type;
    }

    public void setType(RenrotixType type) {
        this.type = type;
    }

    public DatasheetEntry getEntry() {
        return entry;
    }

    public void setEntry(DatasheetEntry entry) {
        this.entry = entry;
    }

    public TableViewDefinition getTableView() {
        return tableView;
    }

    public void setTableView(TableViewDefinition tableView) {
        this.tableView = tableView;
    }

    public KanbanBoard getKanbanBoard() {
        return kanbanBoard;
    }

    public void setKanbanBoard(KanbanBoard kanbanBoard) {
        this.kanbanBoard = kanbanBoard;
    }

    public TaskViewDefinition getTaskView() {
        return taskView;
    }

    public void setTaskView(TaskViewDefinition taskView) {
        this.taskView = taskView;
    }

    public CalendarDefinition getCalendar() {
        return calendar;
    }

    public void setCalendar(CalendarDefinition calendar) {
        this.calendar = calendar;
    }

    /**
     * getIsDeletion and isIsDeletion read the same field, so both accessor names give the same
     * answer.
     */
    public boolean getIsDeletion() {
        return isDeletion;
    }

    public boolean isIsDeletion() {
        return isDeletion;
    }

    public void setIsDeletion(boolean isDeletion) {
        this.isDeletion = isDeletion;
    }

}
