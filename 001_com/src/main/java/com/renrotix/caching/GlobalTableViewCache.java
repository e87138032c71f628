package com.renrotix.caching;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.model.DatasheetChange;
import com.renrotix.model.authorization.RenrotixElementChange;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.util.DatasheetEntryUtils;
import com.renrotix.util.RenrotixElementUtils;
import com.renrotix.util.ScopeEntityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches the rows and entry values of table views, grouped by type; every group of a type holds
 * the values of all its table views. The maps below are changed only under the write lock.
 * getValues holds only the shared read lock, so it also synchronizes on a group's rows map, and
 * every other access to that map does the same.
 */
public final class GlobalTableViewCache {

    private static final Logger logger = LoggerFactory.getLogger(GlobalTableViewCache.class);

    private final ElementDAOHolder elementDAOHolder;
    private final TypeDAOHolder typeDAOHolder;
    private final DatasheetDAOHolder datasheetDAOHolder;
    /**
     * Reentrant, so initializeSingle can take the write lock again while initializeAll or
     * checkForDefinitionChanges already holds it.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    // internal data structures to manage the cache. There is no synchronization at this level,
    // that's the responsibility of the calling methods. Do not access them directly from outside of this class!
    /**
     * Provides a fast lookup of all groups which are tracked for a requested type id.
     */
    private final ConcurrentMap<Long, List<TableViewCacheGroup>> typeIdToGroups = new ConcurrentHashMap<>();
    /**
     * Holds onto references of table view id to type id. This way, we don't need to descend down a lot of collections
     * if we look for a specific table view: first go to the type id, then to the groups and then to all contained
     * table views.
     */
    private final ConcurrentMap<Long, Long> tableViewIdToTypeId = new ConcurrentHashMap<>();
    /**
     * All table view ids which are currently in the cache. Used for fast check if we should react to changes at all.
     * Its content can shortly be inconsistent (i.e. includes already removed definitions).
     */
    private final ConcurrentSkipListSet<Long> supportedTableViewIds = new ConcurrentSkipListSet<>();
    /**
     * All type ids which are currently in the cache. Used for fast check if we should react to changes at all.
     * Its content can shortly be inconsistent (i.e. includes already removed types).
     */
    private final ConcurrentSkipListSet<Long> supportedTypeIds = new ConcurrentSkipListSet<>();
    /**
     * Ids of those table views whose definitions have changed. Members from this trigger a refresh of their
     * containing group.
     */
    private final ConcurrentSkipListSet<Long> dirtyTableViewIds = new ConcurrentSkipListSet<>();
    /**
     * Ids of those types which have changed xls template definitions. Those trigger a refresh of all their
     * containing groups.
     */
    private final ConcurrentSkipListSet<Long> dirtyTypeIds = new ConcurrentSkipListSet<>();

    public GlobalTableViewCache(ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOHolder, DatasheetDAOHolder datasheetDAOHolder) {
        this.elementDAOHolder = elementDAOHolder;
        this.typeDAOHolder = typeDAOHolder;
        this.datasheetDAOHolder = datasheetDAOHolder;
    }

    /**
     * Empties the cache and fills it up with all table views provided.
     */
    public void initializeAll(List<Long> tableViewIds, TableViewCacheInitializer valueReader) {
        // The supported and dirty id sets are not cleared here. initializeSingle refills the
        // supported sets and clears the dirty marks for each group it loads.
        executeWithWriteLock(() -> {
            long start = System.currentTimeMillis();
            logger.info("Start re-initializing global table view cache for all table views");
            typeIdToGroups.clear();
            tableViewIdToTypeId.clear();
            // Ids whose definitions no longer exist are not returned here, so they get no group
            // and are left out of the cache.
            List<TableViewDefinition> tableViewsToCache = datasheetDAOHolder.getTableViewDefinitionDAO().getAllExisting(tableViewIds);
            for (TableViewDefinition tableViewToCache : tableViewsToCache) {
                addToMatchingGroup(tableViewToCache, valueReader);
                // cache all table view ids by their corresponding type id to quickly navigate to the affected groups if
                // a table view is changed.
                tableViewIdToTypeId.put(tableViewToCache.getId(), tableViewToCache.getType().getId());
            }
            // once every group knows all table views, we can cache the entries and their content:
            for (List<TableViewCacheGroup> groups : typeIdToGroups.values()) {
                for (TableViewCacheGroup group : groups) {
                    Map<Long, List<DatasheetEntryValue>> values = valueReader.getValuesByCacheGroup(group);
                    initializeSingle(group, values);
                }
            }
            long end = System.currentTimeMillis();
            logger.info("Needed " + (end - start) + "ms for initializing global table view cache for the following table views: " +
                    tableViewsToCache.stream().map(TableViewDefinition::getId).map(String::valueOf).collect(Collectors.joining(",")));
        });
    }

    /**
     * Puts the table view into the first group of its type that matches it, creating the type's
     * group list on first use. A new group is built from all entries the initializer returns for
     * the table view. Joining an existing group adds only that table view's own entries. Returns
     * the group so callers can mark it dirty.
     */
    private TableViewCacheGroup addToMatchingGroup(TableViewDefinition tableView, TableViewCacheInitializer valueReader) {
        Long typeId = tableView.getType().getId();
        List<TableViewCacheGroup> groups = typeIdToGroups.get(typeId);
        TableViewCacheGroup group = null;
        // The labelled block lets the search stop at the first match and skip the list creation in
        // one step. group stays null when nothing matches.
        searchMatchingGroup: {
            if (groups != null) {
                for (TableViewCacheGroup existingGroup : groups) {
                    if (existingGroup.matches(tableView)) {
                        group = existingGroup;
                        break searchMatchingGroup;
                    }
                }
            }
            else {
                groups = new ArrayList<>();
                typeIdToGroups.put(typeId, groups);
            }
        }
        if (group == null) {
            group = new TableViewCacheGroup(tableView, valueReader.getAllEntriesByTableView(tableView));
            groups.add(group);
        }
        else {
            group.add(tableView, valueReader.getTableViewEntries(tableView));
        }
        return group;
    }

    /**
     * Re-initializes all groups affected by changed table view definitions or changed xls templates. Should be
     * called before retrieving a table view to take recent changes into account.
     * @param valueReader necessary to fully load or reload all data for affected groups
     */
    public void checkForDefinitionChanges(TableViewCacheInitializer valueReader) {
        // This check runs without the lock, on the concurrent sets. A mark added after it is
        // picked up by a later call.
        if (dirtyTableViewIds.isEmpty() && dirtyTypeIds.isEmpty()) {
            logger.debug("Found no changed table view definitions. Nothing to do!");
            return;
        }
        executeWithWriteLock(() -> {
            long start = System.currentTimeMillis();
            logger.info("Start re-initializing global table view cache after definition changes");
            Set<TableViewCacheGroup> dirtyGroups = new HashSet<>();
            // groups that gained a table view hold no rows for it yet
            Set<TableViewCacheGroup> joinedGroups = new HashSet<>();
            for (Long dirtyTableViewId : dirtyTableViewIds) {
                TableViewCacheGroup group = findGroupByTableViewId(dirtyTableViewId);
                // A table view that is not yet mapped (group is null) is always added to a
                // matching group, or to a new one.
                TableViewDefinition tableView = datasheetDAOHolder.getTableViewDefinitionDAO().get(dirtyTableViewId);
                // if the position of the table view has changed, we need to reflect this change:
                if (group == null || !group.matches(tableView)) {
                    // the changed table view doesn't match its old group anymore -> remove it from the old position
                    if (group != null) {
                        group.removeTableViewId(dirtyTableViewId);
                    }
                    // insert the changed table view into a matching group or create a new one
                    group = addToMatchingGroup(tableView, valueReader);
                    tableViewIdToTypeId.put(dirtyTableViewId, tableView.getType().getId());
                    joinedGroups.add(group);
                }
                dirtyGroups.add(group);
            }
            // all groups which are used by a changed type need to be updated as well.
            for (Long dirtyTypeId : dirtyTypeIds) {
                List<TableViewCacheGroup> groups = typeIdToGroups.get(dirtyTypeId);
                if (groups != null) {
                    dirtyGroups.addAll(groups);
                }
            }
            List<Long> reInitializedTableViews = new ArrayList<>();
            for (TableViewCacheGroup dirtyGroup : dirtyGroups) {
                // A group left without table views has nothing to load.
                if (dirtyGroup.getTableViewIds().isEmpty()) {
                    dirtyTypeIds.remove(dirtyGroup.getTypeId());
                    continue;
                }
                // the entries of a group are calculated from all of its table views, not only from a single one:
                Set<Long> currentEntryIds = calculateEntryIdsByTableViewIds(dirtyGroup.getTableViewIds(), valueReader);
                // A group is reloaded only when it gained a table view or its set of entry ids has
                // changed. Otherwise its rows are kept and only its dirty marks are cleared.
                if (joinedGroups.contains(dirtyGroup) || !dirtyGroup.getEntryIds().equals(currentEntryIds)) {
                    dirtyGroup.setEntryIds(currentEntryIds);
                    Map<Long, List<DatasheetEntryValue>> values = valueReader.getValuesByCacheGroup(dirtyGroup);
                    initializeSingle(dirtyGroup, values);
                    reInitializedTableViews.addAll(dirtyGroup.getTableViewIds());
                }
                else {
                    dirtyGroup.getTableViewIds().forEach(dirtyTableViewIds::remove);
                    dirtyTypeIds.remove(dirtyGroup.getTypeId());
                }
            }
            long end = System.currentTimeMillis();
            logger.info("Needed " + (end - start) + "ms for re-initializing global table view cache for the following table views: " +
                    StringUtils.join(reInitializedTableViews, ","));
        });
    }

    /**
     * Returns the ids of the entries referenced by the xls templates of the first existing table
     * view's datasheet type, plus the entries of every table view in the list. At least one id
     * must still exist, or get(0) throws. The list returned for the templates is appended to, so
     * it must be modifiable.
     */
    private Set<Long> calculateEntryIdsByTableViewIds(List<Long> tableViewIds, TableViewCacheInitializer valueReader) {
        List<TableViewDefinition> tableViews = datasheetDAOHolder.getTableViewDefinitionDAO().getAllExisting(tableViewIds);
        List<DatasheetEntry> entries = valueReader.getEntriesReferencedByXlsTemplates(tableViews.get(0).getDatasheetType());
        for (TableViewDefinition tableView : tableViews) {
            entries.addAll(valueReader.getTableViewEntries(tableView));
        }
        return DatasheetEntryUtils.getIdSet(entries);
    }

    /**
     * Returns null if the table view is not mapped to a type, or if no group of that type holds
     * it. When a mapping exists, the type is expected to have a group list.
     */
    private TableViewCacheGroup findGroupByTableViewId(Long tableViewId) {
        Long typeId = tableViewIdToTypeId.get(tableViewId);
        if (typeId == null) {
            return null;
        }
        List<TableViewCacheGroup> groups = typeIdToGroups.get(typeId);
        for (TableViewCacheGroup group : groups) {
            if (group.getTableViewIds().contains(tableViewId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Must always be called if content of table views has changed: if either new elements have been added or some or all
     * elements have changed values.
     * @param datasheetChanges list of changes, elements with changed values may be extracted from this
     * @param changesWithAddedElement list of changes, those with an added element should be considered
     * @param changedTableViews needed to identify possible table views which are in the cache and which have
     *                          changed definitions
     * @param typeIdsWithChangedXlsTemplates types which are possibly in the cache and which have changed xls template
     *                                       definitions
     */
    public void onTableViewContentChanges(List<DatasheetChange> datasheetChanges, List<RenrotixElementChange> changesWithAddedElement,
                                          List<TableViewDefinition> changedTableViews, List<Long> typeIdsWithChangedXlsTemplates) {
        // Fast exit without the lock. The set fills only once initializeSingle has run for some
        // group.
        if (supportedTableViewIds.isEmpty()) {
            // if we do not yet have entries in the cache, we can skip all of the following as there is nothing to deal with.
            return;
        }
        // Everything up to the write lock is read outside it, including the DAO calls, so the lock
        // is held only for the in-memory updates. Each helper keeps only ids that the cache
        // currently tracks.
        List<RenrotixElement> elementsWithChangedValues = getElementsWithChangedValues(datasheetChanges);
        Set<Long> addedElementIds = getIdsOfAddedElements(changesWithAddedElement);
        Set<Long> changedTableViewIds = getChangedTableViewIds(changedTableViews);
        Set<Long> typeIdsWithChangedConfig = getTypeIdsWithChangedConfig(typeIdsWithChangedXlsTemplates);
        // now we have everything we need to update the cache
        if (!elementsWithChangedValues.isEmpty() || !addedElementIds.isEmpty() || !changedTableViewIds.isEmpty() || !typeIdsWithChangedConfig.isEmpty()) {
            Map<Long, List<RenrotixElement>> typeIdToElementsWithChangedValues = RenrotixElementUtils.groupByTypeId(elementsWithChangedValues);
            List<RenrotixElement> addedElements = ScopeEntityUtils.unwrapIfProxy(elementDAOHolder.getAll(addedElementIds));
            Map<Long, List<RenrotixElement>> typeIdToAddedElements = RenrotixElementUtils.groupByTypeId(addedElements);
            executeWithWriteLock(() -> {
                // if we have any updates to table view definitions or xls templates, we need to mark the affected groups
                // for re-initialization. Elements with changed or added values on the other hand will be updated separately.
                dirtyTableViewIds.addAll(changedTableViewIds);
                dirtyTypeIds.addAll(typeIdsWithChangedConfig);
                // for all elements with changed values we need to check if they are part of a group and
                // if any cached value has to be updated
                for (Map.Entry<Long, List<RenrotixElement>> typeIdToElements : typeIdToElementsWithChangedValues.entrySet()) {
                    Long typeId = typeIdToElements.getKey();
                    List<TableViewCacheGroup> groups = typeIdToGroups.get(typeId);
                    if (groups == null) {
                        // this type of element is not in the cache
                        continue;
                    }
                    List<RenrotixElement> elements = typeIdToElements.getValue();
                    for (TableViewCacheGroup group : groups) {
                        // we need to check every of its cached elements if we have any of the elements with changed values in it:
                        Map<Long, TableViewCacheRow> rows = group.getRows();
                        // Every group of the element's type is checked, because an element can
                        // have a row in each of them.
                        synchronized (rows) {
                            for (RenrotixElement elementWithChangedValues : elements) {
                                TableViewCacheRow cached = rows.get(elementWithChangedValues.getId());
                                if (cached != null) {
                                    cached.setValuesDirty(true);
                                }
                            }
                        }
                    }
                }
                for (Map.Entry<Long, List<RenrotixElement>> typeIdToElements : typeIdToAddedElements.entrySet()) {
                    Long typeId = typeIdToElements.getKey();
                    List<TableViewCacheGroup> groups = typeIdToGroups.get(typeId);
                    if (groups == null) {
                        // this type of element is not in the cache
                        continue;
                    }
                    // for all affected groups, we need to add rows for all added elements
                    List<RenrotixElement> elements = typeIdToElements.getValue();
                    for (TableViewCacheGroup group : groups) {
                        Map<Long, TableViewCacheRow> rows = group.getRows();
                        synchronized (rows) {
                            for (RenrotixElement addedElement : elements) {
                                Long addedElementId = addedElement.getId();
                                // Existing rows are kept, so an element reported as added more
                                // than once gets only one row.
                                if (!rows.containsKey(addedElementId)) {
                                    rows.put(addedElementId, TableViewCacheRow.createNew(addedElementId));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the elements of tracked types whose datasheet values changed, deduplicated by id
     * because one element can appear in several changes. A null list gives an empty result.
     */
    private List<RenrotixElement> getElementsWithChangedValues(List<DatasheetChange> datasheetChanges) {
        List<RenrotixElement> elements = new ArrayList<>();
        if (datasheetChanges == null) {
            return elements;
        }
        for (DatasheetChange change : datasheetChanges) {
            if (supportedTypeIds.contains(change.getElement().getTypeId())) {
                elements.add(change.getElement());
            }
        }
        return ScopeEntityUtils.makeUniqueById(elements);
    }

    /**
     * Only changes with isElementChange() for a tracked type count. The id taken is the change's
     * id.
     */
    private Set<Long> getIdsOfAddedElements(List<RenrotixElementChange> addedElements) {
        Set<Long> ids = new HashSet<>();
        if (addedElements == null) {
            return ids;
        }
        for (RenrotixElementChange change : addedElements) {
            if (change.isElementChange() && supportedTypeIds.contains(change.getElementTypeId())) {
                ids.add(change.getId());
            }
        }
        return ids;
    }

    private Set<Long> getChangedTableViewIds(List<TableViewDefinition> changedTableViews) {
        Set<Long> tableViewIds = new HashSet<>();
        if (changedTableViews == null) {
            return tableViewIds;
        }
        for (TableViewDefinition changedTableView : changedTableViews) {
            if (supportedTableViewIds.contains(changedTableView.getId())) {
                tableViewIds.add(changedTableView.getId());
            }
        }
        return tableViewIds;
    }

    /**
     * A changed aspect type marks each of its node types that has groups. Any other type is marked
     * only if it has groups itself. For example, an aspect type with node types 5 and 7, where
     * only 7 is cached, yields {7}.
     */
    private Set<Long> getTypeIdsWithChangedConfig(List<Long> typeIdsWithChangedConfig) {
        Set<Long> dirtyTypeIds = new HashSet<>();
        if (typeIdsWithChangedConfig == null) {
            return dirtyTypeIds;
        }
        // aspect types affect all of their node types
        for (RenrotixType type : typeDAOHolder.getAll(typeIdsWithChangedConfig)) {
            if (type instanceof RenrotixAspectType) {
                RenrotixAspectType aspectType = (RenrotixAspectType) type;
                for (RenrotixNodeType nodeType : aspectType.getNodeTypes()) {
                    Long nodeTypeId = nodeType.getId();
                    if (typeIdToGroups.containsKey(nodeTypeId)) {
                        dirtyTypeIds.add(nodeTypeId);
                    }
                }
            }
            else if (typeIdToGroups.containsKey(type.getId())) {
                dirtyTypeIds.add(type.getId());
            }
        }
        return dirtyTypeIds;
    }

    /**
     * Returns all ordered values for each requested entry for all requested elements.
     * @param tableViewDefinitionId definition to be applied to the retrieved table view
     * @param datasheetReader to read the actual values to be contained in the cache
     * @param requestedElements the elements of which we need values. This call does not guarantee that element proxies
     *                          are ensured in all returned values. That needs to be explicitly requested via the
     *                          refreshProxies parameter
     * @param requestedEntries entries to be contained in the returned values
     * @param refreshProxies whether already cached values with outdated element proxies should be refreshed
     * @return mapping of element id to the corresponding entry values. Can be null if the definition with the requested
     *         id is unknown to this cache or has pending definition changes.
     */
    public Map<Long, List<DatasheetEntryValue>> getValues(Long tableViewDefinitionId, DatasheetEntryValueReader datasheetReader,
                                                          Collection<RenrotixElement> requestedElements,
                                                          List<DatasheetEntry> requestedEntries, boolean refreshProxies) {
        // Fast path without the lock. The set may still hold ids that were removed, so the group
        // lookup below can still fail.
        if (!supportedTableViewIds.contains(tableViewDefinitionId)) {
            // the cache does not contain the requested table view at all
            return null;
        }
        return executeWithReadLock(() -> {
            TableViewCacheGroup group = findGroupByTableViewId(tableViewDefinitionId);
            if (group == null) {
                logger.error("You've tried to retrieve a cached table view but did not provide any values before. Skip request!");
                return null;
            }
            // Callers should run checkForDefinitionChanges first; until then, any pending
            // definition or template change makes this return null.
            if (dirtyTableViewIds.contains(tableViewDefinitionId) || dirtyTypeIds.contains(group.getTypeId())) {
                logger.debug("You've tried to access a cached table view which has some definition changes pending. Skip request!");
                return null;
            }
            Map<Long, List<DatasheetEntryValue>> result;
            Map<Long, TableViewCacheRow> rows = group.getRows();
            // the rows of the group are modified below, so block any other interaction on that map.
            synchronized (rows) {
                // first collect all information which we need later on:
                Set<Long> currentCachedEntryIds = group.getEntryIds();
                List<DatasheetEntry> missedEntries = new ArrayList<>();
                for (DatasheetEntry requestedEntry : requestedEntries) {
                    if (!currentCachedEntryIds.contains(requestedEntry.getId())) {
                        missedEntries.add(requestedEntry);
                    }
                }
                List<DatasheetEntry> allTableViewEntries = datasheetDAOHolder.getDatasheetEntryDAO().getAll(currentCachedEntryIds);
                Set<Long> dirtyRows = new HashSet<>();
                for (TableViewCacheRow row : rows.values()) {
                    // New rows from onTableViewContentChanges have no values yet, so they are read
                    // together with the rows whose values are dirty.
                    if (row.isValuesDirty() || row.isNew()) {
                        dirtyRows.add(row.getElementId());
                    }
                }
                if (!dirtyRows.isEmpty()) {
                    List<RenrotixElement> toRead = elementDAOHolder.getAll(dirtyRows);
                    updateElementValues(datasheetReader, toRead, allTableViewEntries, rows);
                }
                // Elements without a row are read here with the cached entries only. They get the
                // missed entries in the next step, because that step reads all keys of rows.
                if (refreshProxies) {
                    List<RenrotixElement> newElements = new ArrayList<>();
                    Map<Long, DatasheetEntry> allEntries = DatasheetEntryUtils.toMap(allTableViewEntries);
                    for (RenrotixElement element : requestedElements) {
                        TableViewCacheRow row = rows.get(element.getId());
                        if (row != null) {
                            for (DatasheetEntryValue value : row.getValues()) {
                                // replace the cached element and entry by the currently requested instances
                                value.setElement(element);
                                // The cached entry is looked up by id among the entries currently
                                // cached for the group.
                                value.setEntry(allEntries.get(value.getEntry().getId()));
                            }
                        }
                        else {
                            logger.debug("No row found for requested element {}. Read element values.", element.getId());
                            newElements.add(element);
                        }
                    }
                    if (newElements.size() > 0) {
                        updateElementValues(datasheetReader, newElements, allTableViewEntries, rows);
                    }
                }
                // check if we need to expand our cache with values for missed entries:
                if (missedEntries.size() > 0) {
                    List<RenrotixElement> elements = elementDAOHolder.getAll(rows.keySet());
                    allTableViewEntries.addAll(missedEntries);
                    // Adds the missed entry ids to the group's entry set. This is meant to let
                    // later requests for them be served from the cache instead of being read
                    // again.
                    currentCachedEntryIds.addAll(DatasheetEntryUtils.getIds(missedEntries));
                    Map<Long, List<DatasheetEntryValue>> missedValues = datasheetReader.getCurrentValuesForElementsWithLabels(elements, missedEntries, false);
                    for (Map.Entry<Long, List<DatasheetEntryValue>> elementValues : missedValues.entrySet()) {
                        TableViewCacheRow row = rows.get(elementValues.getKey());
                        if (row != null) {
                            // Values for missed entries are appended after the existing ones in
                            // each row.
                            row.getValues().addAll(elementValues.getValue());
                        }
                    }
                }
                // all caches have been updated at this point, we can now finally continue to return the requested values:
                result = new HashMap<>();
                // Requested elements without a row are left out of the result rather than mapped
                // to an empty list.
                for (RenrotixElement element : requestedElements) {
                    TableViewCacheRow row = rows.get(element.getId());
                    if (row != null) {
                        result.put(element.getId(), row.getValues());
                    }
                }
            }
            return result;
        });
    }

    /**
     * Reads the values of the given elements for the given entries and replaces each element's row
     * with a new one built from them, creating rows for elements that had none.
     */
    private void updateElementValues(DatasheetEntryValueReader datasheetReader, List<RenrotixElement> elements, List<DatasheetEntry> entries, Map<Long, TableViewCacheRow> rows) {
        Map<Long, List<DatasheetEntryValue>> updatedValues = datasheetReader.getCurrentValuesForElementsWithLabels(elements, entries, false);
        for (RenrotixElement element : elements) {
            Long elementId = element.getId();
            rows.put(elementId, new TableViewCacheRow(elementId, updatedValues.get(elementId)));
        }
    }

    /**
     * Clears all contents from all caches.
     */
    public void clear() {
        executeWithWriteLock(() -> {
            typeIdToGroups.clear();
            tableViewIdToTypeId.clear();
            supportedTableViewIds.clear();
            supportedTypeIds.clear();
            dirtyTableViewIds.clear();
            dirtyTypeIds.clear();
        });
    }

    /**
     * Replaces all rows of the group with the given values per element id. It then makes the group
     * visible to getValues and clears the dirty marks of its table views and type. Takes the write
     * lock itself, which works even when the caller already holds it, because the lock is
     * reentrant.
     */
    private void initializeSingle(TableViewCacheGroup group, Map<Long, List<DatasheetEntryValue>> values) {
        executeWithWriteLock(() -> {
            supportedTableViewIds.addAll(group.getTableViewIds());
            supportedTypeIds.add(group.getTypeId());
            Map<Long, TableViewCacheRow> rows = group.getRows();
            synchronized (rows) {
                rows.clear();
                for (Map.Entry<Long, List<DatasheetEntryValue>> valuesPerElement : values.entrySet()) {
                    Long elementId = valuesPerElement.getKey();
                    rows.put(elementId, new TableViewCacheRow(elementId, valuesPerElement.getValue()));
                }
            }
            group.getTableViewIds().forEach(dirtyTableViewIds::remove);
            dirtyTypeIds.remove(group.getTypeId());
        });
    }

    /**
     * Locking and unlocking both sit inside try/finally, so the lock is released even if toCall
     * throws.
     */
    private void executeWithWriteLock(Runnable toCall) {
        try {
            lock.writeLock().lock();
            logger.debug("{} obtained write lock", Thread.currentThread().getName());
            toCall.run();
        }
        finally {
            lock.writeLock().unlock();
            logger.debug("{} released write lock", Thread.currentThread().getName());
        }
    }

    private <T> T executeWithReadLock(Supplier<T> toCall) {
        try {
            lock.readLock().lock();
            logger.debug("{} obtained read lock", Thread.currentThread().getName());
            return toCall.get();
        }
        finally {
            lock.readLock().unlock();
            logger.debug("{} released read lock", Thread.currentThread().getName());
        }
    }

}
