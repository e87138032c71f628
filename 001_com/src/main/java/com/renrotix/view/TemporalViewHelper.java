/*
 * Supplies the shared logic for timeline views built from a temporal diagram. The constructor
 * pulls DAOs, readers and the current user from a BaseService. initByTemporalDiagram copies the
 * title, types, title, body, start and end entries, visible states and a view filter out of the
 * diagram. getNodes then collects candidate node ids, loads the nodes and filters them in memory
 * with ViewElementFilter. Subclasses implement the date-range id query, and the protected helper
 * with explicit dates is there to run it. initByTemporalDiagram must run before getNodes or the
 * getters, since they read the fields it sets.
 */
package com.renrotix.view;

import com.renrotix.BaseService;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.model.EState;
import com.renrotix.model.authorization.api.IElementUser;
import com.renrotix.model.authorization.dao.RenrotixUserRightDAO;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.diagram.ITemporalDiagram;
import com.renrotix.model.diagram.ViewFilterEvaluator;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.system.SystemUser;
import com.renrotix.view.filters.IViewFilter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.grails.orm.hibernate.cfg.GrailsHibernateUtil;

/**
 * Base class for views on a timeline axis, built from a temporal diagram.
 */

public abstract class TemporalViewHelper {

	// Services
	protected TypeDAOHolder typeDAOHolder;
	protected ElementDAOHolder elementDAOHolder;
	protected RenrotixUserRightDAO userRightDAO;
	protected DatasheetDAOHolder datasheetDAOHolder;
	protected DatasheetEnvironment datasheetEnvironment;
	protected DatasheetEntryValueReader datasheetReader;
	protected AbstractSheetFillingRepository sheetFillingRepository;
	protected IElementUser elementUser;
	protected NameCache nameCache;
	protected SystemUser currentUser;
	
	// Variables
	protected RenrotixElement element;
	protected DatasheetEntry buttonEntry;
	
	protected ITemporalDiagram diagram;
	protected String title;
	protected RenrotixDataType dataType;
	protected RenrotixNodeType nodeType;
	protected DatasheetEntry titleEntry;
	protected DatasheetEntry descriptionEntry;
	protected DatasheetEntry startEntry;
	protected DatasheetEntry endEntry;
	
	protected IViewFilter viewFilter;
	protected List<EState> visibleStates;
	
	public TemporalViewHelper(BaseService baseService) {
		this.typeDAOHolder = baseService.getTypeDAOs();
		this.elementDAOHolder = baseService.getElementDAOHolder();
		this.userRightDAO = baseService.createUserRightDAO();
		this.datasheetDAOHolder = baseService.getDatasheetDAOHolder();
		this.datasheetEnvironment = baseService.getDatasheetEnvironment();
		this.datasheetReader = baseService.getDatasheetEnvironment().getReader();
		this.sheetFillingRepository = baseService.getSheetRepository();
		this.elementUser = baseService.getElementUser();
		this.nameCache = baseService.getNameCache();
		this.currentUser = baseService.getCurrentUser();
	}
	
	/**
	 * getNodes needs non-null start and end entries from this diagram;
	 * hasValidEntriesForStartAndEnd reports whether both are set and date-typed.
	 */
	public void initByTemporalDiagram(ITemporalDiagram diagram, IViewFilter dynamicFilter) throws ParseException {
		this.diagram = diagram;
		this.title = diagram.getName();
		// The diagram's types may be Hibernate proxies; unwrapping yields the concrete entity so
		// the casts to RenrotixDataType and RenrotixNodeType hold.
		this.dataType = (RenrotixDataType) GrailsHibernateUtil.unwrapIfProxy(diagram.getDatasheetType());
		this.nodeType = (RenrotixNodeType) GrailsHibernateUtil.unwrapIfProxy(diagram.getType());
		this.titleEntry = diagram.getTitleEntry();
		this.descriptionEntry = diagram.getBodyEntry();
		this.startEntry = diagram.getStartEntry();
		this.endEntry = diagram.getEndEntry();
		// Builds the filter from the diagram and the dynamic filter for the current user; getNodes
		// later applies it to the loaded nodes.
		ViewFilterEvaluator filterEvaluator = new ViewFilterEvaluator(currentUser, datasheetEnvironment);
		this.viewFilter = filterEvaluator.getViewFilter(diagram, dynamicFilter);
		this.visibleStates = diagram.getListOfVisibleStates();
	}
	
	/**
	 * 
	 * @return data type
	 */
	public RenrotixDataType getDataType() {
		return dataType;
	}
	
	/**
	 * 
	 * @return node type
	 */
	public RenrotixNodeType getNodeType() {
		return nodeType;
	}
	
	/**
	 * 
	 * @return true if the start entry and the end entry are not null and valid datetime values
	 */
	public boolean hasValidEntriesForStartAndEnd() {
		// isDate returns a Boolean, so comparing with Boolean.TRUE treats null as false instead of
		// failing on unboxing.
		return startEntry != null && Boolean.TRUE.equals(startEntry.isDate()) && endEntry != null && Boolean.TRUE.equals(endEntry.isDate());
	}
	
	/**
	 * 
	 * @return name of the current view
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * 
	 * @return nodes of the current view
	 */
	public List<RenrotixNode> getNodes() {
		// Ids come from the database first, already restricted by type, visible states and, for
		// users with a right counter, granted rights; the view filter runs afterwards on the
		// loaded nodes.
		List<Long> eventIds = findAllNodeIds();
		List<RenrotixNode> events = elementDAOHolder.getNodeDAO().getAll(eventIds);

		ViewElementFilter viewFilterElement = new ViewElementFilter(datasheetReader);
		return viewFilterElement.filterElements(viewFilter, events);
	}
	
	private List<Long> findAllNodeIds() {
		 // The date-range query is used only when both entries keep their values in a value table;
		 // otherwise every node of the type in the visible states is fetched with no date
		 // restriction.
		 if (startEntry.getHasValueTable() && endEntry.getHasValueTable()){
			 return findAllElementIdsByTypeAndStatesAndDateRange();
		 }
		 return findAllElementIdsByTypeAndStates();
	}
	
	/**
	 * Subclasses pick the date window for the view and return the matching node ids.
	 */
	protected abstract List<Long> findAllElementIdsByTypeAndStatesAndDateRange();
	
	/**
	 * Asks the date entry filling repository for ids by node type, visible states and the start
	 * and end entries paired with the given dates.
	 */
	protected List<Long> findAllElementIdsByTypeAndStatesAndStartDateAndEndDate(Date startDate, Date endDate){
		List<Long> ids = datasheetDAOHolder.getDateEntryFillingRepository()
		.findAllElementIdsByTypeAndStatesAndDateRange(getNodeType(), visibleStates, startEntry, startDate, endEntry, endDate);
		// For a user with a right counter, the date-matched ids are passed on, so only the granted
		// ones among them remain.
		if(currentUser.hasRightCounter()) {
			ids = elementUser.findAllGrantedNodeIdsByUserIdAndTypeIdAndStates(currentUser, getNodeType().getId(), visibleStates, ids);
					}
		return ids;
	}
	
	private List<Long> findAllElementIdsByTypeAndStates() {
		// Same rights split as the date-range path, but with no candidate list the grant lookup
		// covers all nodes of the type in the visible states.
		if (currentUser.hasRightCounter()){
			return elementUser.findAllGrantedNodeIdsByUserIdAndTypeIdAndStates(currentUser, getNodeType().getId(), visibleStates);
		} else {
			return elementDAOHolder.findAllIdsByTypeAndStates(getNodeType(), visibleStates);
		}
	}
}
