package com.renrotix.api;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.tableview.TableViewData;
import com.renrotix.datasheet.tableview.TableViewDataSorter;
import com.renrotix.mobile.HtmlTableViewHelper;
import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class, that transforms any instance of TableViewData to specific Scope elements.
 */
public final class ScopeTableViewDataTransformer {
	private static final Logger logger = LoggerFactory.getLogger(ScopeTableViewDataTransformer.class);
	
	/** Result of the transformation that is finally returned.
	 *  It is successively filled in the addColumnDefinitions- and the addRowValues-method. */
	private ScopeTableViewData result;
	
	/** Current number of columns of the table view. */
	private int numColumns = 0;
	
	/**
	 * Row positions of the fixed columns. A value of -1 means the column is not in the table view.
	 */
	private int layoutColumnIdx = -1;
	private int nameColumnIdx = -1;
	private int stateColumnIdx = -1;
	
	/** Contains only an entry in the map if it is needed in the table view.
	 *  The map key is the entry id, the value is the corresponding column index in the table view  */
	private Map<Long, Integer> entryIdToColumnIndex;
	
	/**
	 * This changes the caller's TableViewData, because filtering replaces its element maps.
	 * Filtering must run before addRowValues so that only selected elements become rows.
	 */
	public static ScopeTableViewData toScopeTableViewData(TableViewData tableViewData, Set<Long> selectedElementIds,
			Set<Long> selectedEntryIds, Date datasheetPrintTime, boolean keepSimpleValues) {
		
		ScopeTableViewDataTransformer transformer = new ScopeTableViewDataTransformer(tableViewData, selectedEntryIds);
		transformer.addColumnDefinitions(tableViewData, selectedEntryIds);
		
		//Filter the tableViewData for the selected elements
		filterTableViewData(tableViewData, selectedElementIds);
		
		// With keepSimpleValues, cells hold plain values. Otherwise layout, name and state cells
		// are wrapped together with the print time.
		SimpleScopeValueFactory valueFactory = keepSimpleValues ?
				new SimpleScopeValueFactory() :
				new ScopeValueFactory(datasheetPrintTime);
		
		transformer.addRowValues(tableViewData, valueFactory);
		
		return transformer.getData();
	}
	
	private ScopeTableViewDataTransformer(TableViewData tableViewData, Set<Long> selectedEntryIds) {
		this.result = new ScopeTableViewData(tableViewData.getDefinition().getId());
		
		this.entryIdToColumnIndex = new HashMap<Long, Integer>();
		
		List<TableViewColumnDefinition> sortedColumns = tableViewData.getSortedColumns();
		
		//calculate the number of columns that are needed in the table view and their indices
		numColumns = 0;
		// Each kept column takes the next index in sorted order. For example, layout, name, an
		// unselected entry and then a selected entry give indices 0, 1 and 2, and numColumns 3.
		for (TableViewColumnDefinition column : sortedColumns) {
			if (column.isLayoutColumn()) {
				layoutColumnIdx = numColumns++;
			}
			else if (column.isNameColumn()){
				nameColumnIdx = numColumns++;
			}
			else if(column.isStateColumn()) {
				stateColumnIdx = numColumns++;
			}
			else if(column.isEntryColumn()) {
				Long entryId = column.getEntry().getId();
				if(selectedEntryIds.contains(entryId)) {
					entryIdToColumnIndex.put(entryId, numColumns++);
				}
			}
			else {
				logger.warn("Unknown tableview column type " + column.getColumnType().name() + ". Skip it!");
				continue;
			}
		}
	}
	
	private ScopeTableViewData getData() {
		return result;
	}
	
	private void addRowValues(TableViewData tableViewData, SimpleScopeValueFactory valueFactory) {
		//Sort the elements and the entries can be transformed without any effort :-)
		List<RenrotixElement> sortedElements = new TableViewDataSorter(tableViewData).getSortedElements();
		
		String targetLabelType = tableViewData.getDefinition().getTargetLabelType();
		
		//save all column values for a dedicated element in a row
		Map<Long, List<DatasheetEntryValue>> elementIdToValues = tableViewData.getElementIdToValues();
		
		List<ScopeTableViewRow> rows = new ArrayList<ScopeTableViewRow>();
		//only add row values for selected columns
		for (RenrotixElement element : sortedElements) {
			// The fixed-size list allows set but not add or remove. Cells that are never set stay
			// null.
			List<Object> values = Arrays.asList(new Object[numColumns]);
			
			if (layoutColumnIdx >= 0) {
				values.set(layoutColumnIdx, valueFactory.getLayoutValue(element));
			}
			if (nameColumnIdx >= 0) {
				values.set(nameColumnIdx, valueFactory.getElementValue(element, targetLabelType));
			}
			if(stateColumnIdx >= 0) {
				values.set(stateColumnIdx, valueFactory.getStateValue(element));
			}
			
			//add data for selected entries
			for (DatasheetEntryValue entryValue : elementIdToValues.get(element.getId())) {
				DatasheetEntry entry = entryValue.getEntry();
				Integer index = entryIdToColumnIndex.get(entry.getId());
				// Values of unselected entries have no column index and are dropped.
				if (index != null) {
					values.set(index, valueFactory.getEntryValue(entryValue, entry));
				}
			}
			ScopeTableViewRow row = new ScopeTableViewRow(element.getId(), values);
			rows.add(row);
		}
		
		result.setRows(rows);
	}

	/**
	 * The LinkedHashMaps keep the original element order. Selected ids without an element in the
	 * table view are simply ignored.
	 */
	private static void filterTableViewData(TableViewData tableViewData, Set<Long> selectedElementIds) { 
		Map<RenrotixElement, ERight> elementToRight = new LinkedHashMap<RenrotixElement, ERight>();
		Map<Long, List<DatasheetEntryValue>> elementIdToValues = new LinkedHashMap<Long, List<DatasheetEntryValue>>();
		
		for (Map.Entry<RenrotixElement, ERight> mapEntry : tableViewData.getElementToRight().entrySet()) {
			Long elementId = mapEntry.getKey().getId();
			if(selectedElementIds.contains(elementId)) {
				//Transfer the entry from the original maps to the new ones
				elementToRight.put(mapEntry.getKey(), mapEntry.getValue());
				// An element without a values list in the original map is stored here with null.
				elementIdToValues.put(elementId, tableViewData.getElementIdToValues().get(elementId));
			}
		}
		
		//Now overwrite the original maps
		tableViewData.setElementToRight(elementToRight);
		tableViewData.setElementIdToValues(elementIdToValues);		
	}
	
	/**
	 * Columns follow getSortedColumns, the same order the constructor used to assign indices.
	 * Unselected entry columns are left out in both places.
	 */
	private void addColumnDefinitions(TableViewData tableViewData, Set<Long> selectedEntryIds) {
		List<ScopeTableViewColumn> columns = new ArrayList<ScopeTableViewColumn>();
		
		for (TableViewColumnDefinition colDefinition : tableViewData.getSortedColumns()) {
			String columnName = HtmlTableViewHelper.getTableViewColumnName(colDefinition);
			
			//Check if this is an entry column and add only selected columns
			ScopeTableViewColumn column;
			if(colDefinition.isEntryColumn()) {
				DatasheetEntry entry = colDefinition.getEntry();
				if(!selectedEntryIds.contains(entry.getId())) {
					//This column is not selected, ignore it!
					continue;
				}
				//Create a ScopeEntry for it
				ScopeEntry scopeEntry = new ScopeEntry(entry.getId(), columnName, entry.getType(), false);
				//and add it directly to the column
				column = new ScopeTableViewColumn(scopeEntry, columnName, colDefinition.getColumnType());
			}
			else if (!colDefinition.isLayoutColumn() && !colDefinition.isNameColumn() && !colDefinition.isStateColumn()) {
				//Unknown column types get no index in the constructor, skip them here as well
				continue;
			}
			else {
				column = new ScopeTableViewColumn(columnName, colDefinition.getColumnType());
			}
			columns.add(column);
		}
		result.setColumns(columns);
	}
}
