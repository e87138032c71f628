/*
 * Gathers the datasheet entries a table view needs and loads the current values of a type's
 * elements for those entries. The entries come from three places: the view's columns, its sort
 * column when that column is an entry column, and entries whose titles appear in XLS attachments
 * used as table view templates for the view's datasheet type. Template lookups are remembered per
 * data type id in an instance map. getValuesByCacheGroup turns a cache group's entry ids and type
 * id into objects, then reads labelled values keyed by element id, without BLOBs.
 */
package com.renrotix.caching;

import com.renrotix.dao.impl.RenrotixAttachmentDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.files.utils.template.xls.ExcelTableViewTemplateRenderer;
import com.renrotix.model.EState;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.util.ScopeEntityUtils;
import com.renrotix.util.TableViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TableViewCacheInitializer {
	private final DatasheetEnvironment datasheetEnvironment;
	private final ElementDAOHolder elementDAOHolder;
	private final TypeDAOHolder typeDAOHolder;
	private final RenrotixAttachmentDAO attachmentDAO;
	/**
	 * Keyed by data type id and filled lazily by getEntriesReferencedByXlsTemplates; nothing in
	 * this class removes entries, so a template attached after the first lookup is not seen by
	 * this instance.
	 */
	private final Map<Long, List<DatasheetEntry>> entriesReferencedByXlsTemplates = new HashMap<>();


	public TableViewCacheInitializer(DatasheetEnvironment datasheetEnvironment) {
		this.datasheetEnvironment = datasheetEnvironment;
		this.elementDAOHolder = datasheetEnvironment.getElementDAOHolder();
		this.typeDAOHolder = datasheetEnvironment.getTypeDAOHolder();
		this.attachmentDAO = elementDAOHolder.getAttachmentDAO();
	}


	public Map<Long, List<DatasheetEntryValue>> getValuesByCacheGroup(TableViewCacheGroup cacheGroup) {
		List<DatasheetEntry> entries = datasheetEnvironment.getDatasheetEntryDAO().getAll(cacheGroup.getEntryIds());
		RenrotixType type = typeDAOHolder.get(cacheGroup.getTypeId());
		return getValuesByTypeAndStatesAndEntries(type, cacheGroup.getVisibleStates(), entries);
	}


	public Map<Long, List<DatasheetEntryValue>> getValuesByTypeAndStatesAndEntries(RenrotixType type, List<EState> states,
			List<DatasheetEntry> entries) {
		List<RenrotixElement> elements = elementDAOHolder.findAllByTypeAndStates(type, states);
		// The false argument is includeBLOBs, so BLOB values are left out; the map is keyed by
		// element id, not by element.
		return datasheetEnvironment.getReader().getCurrentValuesForElementsWithLabels(elements, entries, false);
	}


	public List<DatasheetEntry> getAllEntriesByTableView(TableViewDefinition tableView) {
		List<DatasheetEntry> entries = getTableViewEntries(tableView);
		// The list from getTableViewEntries must be mutable; the cached template list is only read
		// here, so the shared cache entry is not changed.
		entries.addAll(getEntriesReferencedByXlsTemplates(tableView.getDatasheetType()));
		// Column entries, the sort entry and template entries can overlap, so duplicates are
		// removed by id here.
		return ScopeEntityUtils.makeUniqueById(entries);
	}


	public List<DatasheetEntry> getTableViewEntries(TableViewDefinition tableView) {
		List<TableViewColumnDefinition> columns = datasheetEnvironment.getTableViewColumnDefinitionDAO()
			.findAllByTableViewSortedByIdx(tableView);
		List<DatasheetEntry> entries = TableViewUtils.getAllEntries(columns);
		// The sort entry may already be one of the column entries; the duplicate is kept here and
		// only removed by getAllEntriesByTableView.
		if (tableView.getSortColumn().isEntryColumn()) {
			entries.add(tableView.getSortColumn().getEntry());
		}
		return entries;
	}


	public List<DatasheetEntry> getEntriesReferencedByXlsTemplates(RenrotixDataType dataType) {
		// Returns the cached list itself, so callers must not modify it: later calls hand out the
		// same list.
		List<DatasheetEntry> entries = entriesReferencedByXlsTemplates.get(dataType.getId());
		// Null means the type has not been read yet; an empty result is stored like any other, so
		// a type without templates is read only once.
		if (entries == null) {
			entries = readEntriesReferencedByXlsTemplates(dataType);
			entriesReferencedByXlsTemplates.put(dataType.getId(), entries);
		}
		return entries;
	}


	private List<DatasheetEntry> readEntriesReferencedByXlsTemplates(RenrotixDataType dataType) {
		Collection<DatasheetEntry> allEntries = dataType.getDatasheet().getEntryMap().values();
		List<RenrotixAttachment> attachments = attachmentDAO.findXlsAttachmentsUsedAsTableViewTemplate(dataType.getId());
		List<DatasheetEntry> referencedEntries = new ArrayList<>();
		for (RenrotixAttachment attachment : attachments) {
			ExcelTableViewTemplateRenderer excelTemplateRenderer = new ExcelTableViewTemplateRenderer(
					attachment.getFile());
			Set<String> referencedEntryTitles = excelTemplateRenderer.getReferencedEntries();
			for (DatasheetEntry entry : allEntries) {
				// An entry counts when a template names its title and its type has unique titles.
				// For example, a template naming "Weight" adds each entry titled "Weight" whose
				// type passes withUniqueTitle. Entries named by several templates are added again
				// and removed by id at the end.
				if (referencedEntryTitles.contains(entry.getTitle()) && entry.getRenrotixType().withUniqueTitle()) {
					referencedEntries.add(entry);
				}
			}
		}
		return ScopeEntityUtils.makeUniqueById(referencedEntries);
	}
}
