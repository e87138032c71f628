/*
 * Creates each datasheet-related DAO once over one data source and hands it out through getters.
 * DAOs that need others receive them at construction, so the constructor's order matters. The
 * layout DAO must exist before the layout entry DAO and the table view column DAO, and the entry
 * DAO before the column DAO. The dependency DAO receives this holder itself, along with the
 * element and type holders that other holders share.
 */
package com.renrotix.dao.util;

import com.renrotix.dao.impl.datasheet.CalendarDefinitionDAO;
import com.renrotix.dao.impl.datasheet.DatasheetEntryDAO;
import com.renrotix.dao.impl.datasheet.DatasheetLayoutDAO;
import com.renrotix.dao.impl.datasheet.DatasheetLayoutEntryDAO;
import com.renrotix.dao.impl.datasheet.DateEntryFillingRepository;
import com.renrotix.dao.impl.datasheet.Dependency2DAO;
import com.renrotix.dao.impl.datasheet.KanbanBoardDAO;
import com.renrotix.dao.impl.datasheet.PrevNextFormulaDAO;
import com.renrotix.dao.impl.datasheet.RoleSetDAO;
import com.renrotix.dao.impl.datasheet.StepwiseDAO;
import com.renrotix.dao.impl.datasheet.TableViewColumnDefinitionDAO;
import com.renrotix.dao.impl.datasheet.TableViewDefinitionDAO;
import com.renrotix.dao.impl.datasheet.TaskViewDefinitionDAO;

import javax.sql.DataSource;

/**
 * The DAOs of datasheet definitions and of what is computed over datasheets.
 */
public class DatasheetDAOHolder {

	private final DatasheetEntryDAO datasheetEntryDAO;
	private final Dependency2DAO dependency2DAO;
	private final DatasheetLayoutDAO datasheetLayoutDAO;
	private final DatasheetLayoutEntryDAO datasheetLayoutEntryDAO;
	private final TableViewDefinitionDAO tableViewDefinitionDAO;
	private final KanbanBoardDAO kanbanBoardDAO;
	private final CalendarDefinitionDAO calendarDefinitionDAO;
	private final TaskViewDefinitionDAO taskViewDefinitionDAO;
	private final RoleSetDAO roleSetDAO;
	private final StepwiseDAO stepwiseDAO;
	private final DateEntryFillingRepository dateEntryFillingRepository;
	private final PrevNextFormulaDAO prevNextFormulaDAO;

	public DatasheetDAOHolder(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
		this.datasheetEntryDAO = new DatasheetEntryDAO(dataSource, typeDAOs);
		// This holder is passed while only datasheetEntryDAO is assigned; until the constructor
		// returns, the other getters return null.
		this.dependency2DAO = new Dependency2DAO(dataSource, elementDAOHolder, typeDAOs, this);
		this.datasheetLayoutDAO = new DatasheetLayoutDAO(dataSource, typeDAOs);
		// Gets no data source, only the type holder and the layout DAO, which must already be
		// assigned.
		this.datasheetLayoutEntryDAO = new DatasheetLayoutEntryDAO(typeDAOs, datasheetLayoutDAO);
		// The column definition DAO is built here from the entry and layout DAOs and is not kept
		// in a field of this holder.
		this.tableViewDefinitionDAO = new TableViewDefinitionDAO(dataSource, typeDAOs,
				new TableViewColumnDefinitionDAO(dataSource, datasheetEntryDAO, datasheetLayoutDAO));
		this.kanbanBoardDAO = new KanbanBoardDAO(dataSource, typeDAOs);
		this.calendarDefinitionDAO = new CalendarDefinitionDAO(dataSource, typeDAOs);
		this.taskViewDefinitionDAO = new TaskViewDefinitionDAO(dataSource, typeDAOs);
		this.roleSetDAO = new RoleSetDAO(dataSource, typeDAOs);
		// These last three need only the data source.
		this.stepwiseDAO = new StepwiseDAO(dataSource);
		this.dateEntryFillingRepository = new DateEntryFillingRepository(dataSource);
		this.prevNextFormulaDAO = new PrevNextFormulaDAO(dataSource);
	}

	/**
	 * Each getter returns the instance made in the constructor, the same one on every call.
	 */
	public DatasheetEntryDAO getDatasheetEntryDAO() {
		return datasheetEntryDAO;
	}

	public Dependency2DAO getDependency2DAO() {
		return dependency2DAO;
	}

	public DatasheetLayoutDAO getDatasheetLayoutDAO() {
		return datasheetLayoutDAO;
	}

	public DatasheetLayoutEntryDAO getDatasheetLayoutEntryDAO() {
		return datasheetLayoutEntryDAO;
	}

	public TableViewDefinitionDAO getTableViewDefinitionDAO() {
		return tableViewDefinitionDAO;
	}

	public KanbanBoardDAO getKanbanBoardDAO() {
		return kanbanBoardDAO;
	}

	public CalendarDefinitionDAO getCalendarDefinitionDAO() {
		return calendarDefinitionDAO;
	}

	public TaskViewDefinitionDAO getTaskViewDefinitionDAO() {
		return taskViewDefinitionDAO;
	}

	public RoleSetDAO getRoleSetDAO() {
		return roleSetDAO;
	}

	public StepwiseDAO getStepwiseDAO() {
		return stepwiseDAO;
	}

	public DateEntryFillingRepository getDateEntryFillingRepository() {
		return dateEntryFillingRepository;
	}

	public PrevNextFormulaDAO getPrevNextFormulaDAO() {
		return prevNextFormulaDAO;
	}
}
