package com.renrotix.caching;

import com.renrotix.dao.impl.datasheet.DatasheetEntryDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.authorization.LoginElementCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.util.DatasheetEntryUtils;
import com.renrotix.util.RenrotixConfigHolder;
import com.renrotix.util.ScopeConfigReader;

import grails.util.Holders;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.ApplicationContext;

/**
 * Cache for sheet values used in a user session
 * 
 */
public class PerSessionCache {

    /**
     * we track the entry Ids of a request per element.
     * If we have to fetch more than {@link ScopeConfigReader#getValueCachePrefetchEntryThreshold()} entries
     * to answer a request, we load all values for the element
     * Map from element Ids to set of entry Ids
     */
    private Long2ObjectOpenHashMap<Set<Long>> entryRequestsPerElement;

    /**
     * Map from datasheet id to Map from entry ids to DatsheetEntry
     */
    private Long2ObjectOpenHashMap<Map<Long, DatasheetEntry>> entriesPerDatasheet = new Long2ObjectOpenHashMap<>();

    /**
     * Map from datasheet id to list of labels on this datasheet
     */
    private Long2ObjectOpenHashMap<List<DatasheetEntry>> labelsPerElement = new Long2ObjectOpenHashMap<>();

    /**
     * Map from datasheet id to list of non-labels on this datasheet
     */
    private Long2ObjectOpenHashMap<List<DatasheetEntry>> nonLabelsPerElement = new Long2ObjectOpenHashMap<>();

    /**
     * Map from element id to Map from entry id to current DatasheetEntryValue
     */
    private Long2ObjectOpenHashMap<Long2ObjectOpenHashMap<DatasheetEntryValue>> currentValuesPerElement = new Long2ObjectOpenHashMap<>();

    /**
     * Map from node type id to whether it is the last level of its aspect type
     */
    private Map<Long, Boolean> aspectLevelIsLeaf;

    /**
     * every element contained in this list has all of its current values in memory
     */
    private Set<Long> completelyFetchedElements;

    private DependencyCache dependencyCache;

    private SheetFillingBuffer sheetFillingBuffer;

    private DateEntryFillingBuffer dateEntryFillingBuffer;

    private LoginElementCache loginElementCache;

    private int prefetchEntryThreshold;

    public PerSessionCache() {
        entryRequestsPerElement = new Long2ObjectOpenHashMap<>();
        aspectLevelIsLeaf = null;
        dependencyCache = new DependencyCache();
        sheetFillingBuffer = new SheetFillingBuffer();
        dateEntryFillingBuffer = new DateEntryFillingBuffer();
        completelyFetchedElements = new HashSet<>();
        // The threshold is read once here, and clearCache reads it again. A value of 0 or 1 makes
        // every uncached single lookup load the whole element.
        prefetchEntryThreshold = RenrotixConfigHolder.getConfig().getValueCachePrefetchEntryThreshold();
    }

    /**
     * @param datasheetId datasheet Id
     * @return the entries of this datasheet
     */
    public Map<Long, DatasheetEntry> getDatasheetEntriesForDatasheet(long datasheetId, DatasheetEntryDAO datasheetEntryDAO) {
        // Loaded lazily and kept until clearCache. The returned map is the cached instance, so
        // changedEntry edits show up in it, and changes made by callers change the cache too.
        Map<Long, DatasheetEntry> entryMap = entriesPerDatasheet.get(datasheetId);

        if (entryMap == null) {
            List<DatasheetEntry> entries = datasheetEntryDAO.findAllByDatasheetIdWithoutCaching(datasheetId);
            entriesPerDatasheet.put(datasheetId, entryMap = DatasheetEntryUtils.toOrderedMap(entries));
        }

        return entryMap;
    }

    /**
     * @param datasheetId datasheet Id
     * @return the labels of this datasheet
     */
    public List<DatasheetEntry> getLabelsForDatasheet(long datasheetId, DatasheetEntryDAO datasheetEntryDAO) {
        // Keyed by datasheet ID despite the field name. The returned list is the cached one, which
        // changedEntry may add to or remove from.
        List<DatasheetEntry> labels = labelsPerElement.get(datasheetId);
        if (labels != null) {
            return labels;
        }

        // do we have all entries in memory?
        Map<Long, DatasheetEntry> entryMap = entriesPerDatasheet.get(datasheetId);
        // A loaded entry map is reused when present. Otherwise only the labels are queried, so
        // this call does not load the full entry map.
        if (entryMap != null) {
            // if we do, then simply copy the labels:
            labels = DatasheetEntryUtils.findAllByType(entryMap.values(), EDatasheetType.LABEL);
        } else {
            // else run a DB query for the labels
            labels = datasheetEntryDAO.findAllByDatasheetIdAndTypeWithoutCaching(datasheetId, EDatasheetType.LABEL);
        }

        labelsPerElement.put(datasheetId, labels);
        return labels;
    }

    /**
     * @param datasheetId datasheet Id
     * @return the non-labels of this datasheet
     */
    public List<DatasheetEntry> getNonLabelsForDatasheet(long datasheetId, DatasheetEntryDAO datasheetEntryDAO) {
        List<DatasheetEntry> nonLabels = nonLabelsPerElement.get(datasheetId);
        if (nonLabels != null) {
            return nonLabels;
        }

        // Unlike the labels, the non-labels are always derived from the full entry map, which gets
        // loaded here if missing.
        nonLabels = new ArrayList<>();
        for (DatasheetEntry entry : getDatasheetEntriesForDatasheet(datasheetId, datasheetEntryDAO).values()) {
            if (!entry.getType().equals(EDatasheetType.LABEL)) {
                nonLabels.add(entry);
            }
        }

        nonLabelsPerElement.put(datasheetId, nonLabels);
        return nonLabels;
    }

    /**
     * adds a list of new values from the database to the cache.
     * Beware, the new list of values should be complete or inconsistencies will occur
     * @param newValuesFromDatabase
     */
    private void addValuesToCache(List<DatasheetEntryValue> newValuesFromDatabase) {
        // Every element with at least one value in the list is marked complete. An element with no
        // values gets no mark, so a later getValueMapForElement queries it again.
        List<Long> elementIds = new ArrayList<>();

        for (DatasheetEntryValue value : newValuesFromDatabase) {
            long elementId = value.getElement().getId();

            Long2ObjectOpenHashMap<DatasheetEntryValue> valueMap = currentValuesPerElement.get(elementId);
            if (valueMap == null) {
                valueMap = new Long2ObjectOpenHashMap<>();
                currentValuesPerElement.put(elementId, valueMap);
            }

            valueMap.put(value.getEntry().getId(), value);
            elementIds.add(elementId);
        }
        completelyFetchedElements.addAll(elementIds);
    }

    /**
     * adds a new list of values from the database to the cache.
     * Beware, the new list of values should be complete or inconsistencies will occur
     * @param elementId
     * @param newValuesFromDatabase
     */
    private void addValuesToCache(long elementId, List<DatasheetEntryValue> newValuesFromDatabase) {
        // Unlike the list variant, the element is marked complete even when the list is empty, so
        // an element without values is not queried again.
        Long2ObjectOpenHashMap<DatasheetEntryValue> valueMap = currentValuesPerElement.get(elementId);
        if (valueMap == null) {
            valueMap = new Long2ObjectOpenHashMap<>(newValuesFromDatabase.size());
            currentValuesPerElement.put(elementId, valueMap);
        }
        for (DatasheetEntryValue value : newValuesFromDatabase) {
            valueMap.put(value.getEntryId(), value);
        }
        completelyFetchedElements.add(elementId);
    }

    /**
     * adds a single new value from the database to the cache
     * @param elementId
     * @param entryId
     * @param newValueFromDatabase
     */
    private void addSingleValueToCache(long elementId, long entryId, DatasheetEntryValue newValueFromDatabase) {
        // giving the cache a null value does not make sense, this would only require memory without benefit
        // thus null values are not put to the cache
        if (newValueFromDatabase == null) {
            // As a consequence, a missing value is queried again on every request until the
            // threshold triggers a full load of the element.
            return;
        }

        Long2ObjectOpenHashMap<DatasheetEntryValue> valueMap = currentValuesPerElement.get(elementId);
        if (valueMap == null) {
            valueMap = new Long2ObjectOpenHashMap<>();
            currentValuesPerElement.put(elementId, valueMap);
        }
        valueMap.put(entryId, newValueFromDatabase);
    }

    /**
     * returns a map from entry ID to DatasheetEntryValue for a single element.
     * Uses the per element cache and if the element's values are not completely in there it loads all current values from the database.
     * @param element
     * @param sheetFillingRepository
     * @return a map from entry ID to DatasheetEntryValue for a single element
     */
    private Long2ObjectOpenHashMap<DatasheetEntryValue> getValueMapForElement(RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository) {
        long longElementId = element.getId();

        // Start from a fresh empty map so the result holds exactly what the full load returns.
        // Values cached one by one before are dropped and reloaded.
        if (!completelyFetchedElements.contains(element.getId())) {
            currentValuesPerElement.put(longElementId, new Long2ObjectOpenHashMap<DatasheetEntryValue>());

            long datasheetId = element.getDatasheet().getId();
            Map<Long, DatasheetEntry> entries = getDatasheetEntriesForDatasheet(datasheetId, sheetFillingRepository.getDatasheetEntryDAO());
            addValuesToCache(longElementId, sheetFillingRepository.getAllCurrentValuesForWithoutUsingCache(element, entries));
        }

        return currentValuesPerElement.get(longElementId);
    }

    /**
     * Gets the list of all current values for the provided element.
     * If they are not in this cache, then they are loaded into this cache
     * @param element
     * @param sheetFillingRepository
     * @return a list of all current values for the provided element or an empty list if non existed
     */
    public List<DatasheetEntryValue> getCurrentValuesForElement(RenrotixElement element, AbstractSheetFillingRepository sheetFillingRepository) {
        Long2ObjectOpenHashMap<DatasheetEntryValue> valueMap = getValueMapForElement(element, sheetFillingRepository);

        // Clones keep callers from altering cached values.
        return DatasheetEntryValue.cloneList(valueMap.values());
    }

    /**
     * Fetches all current values for all the provided elements and puts them into this cache.
     * @param elements
     * @param sheetFillingRepository
     */
    public void prefetchAllCurrentValuesForElements(List<RenrotixElement> elements, AbstractSheetFillingRepository sheetFillingRepository) {
        List<RenrotixElement> missingElements = new ArrayList<>();

        for (RenrotixElement element : elements) {
            Long elementId = element.getId();
            // Only elements not yet complete are fetched. Their maps are reset to empty first,
            // dropping any single values, since the bulk load refills them.
            if (!completelyFetchedElements.contains(elementId)) {
                currentValuesPerElement.put(elementId, new Long2ObjectOpenHashMap<DatasheetEntryValue>());
                missingElements.add(element);
            }
        }

        addValuesToCache(sheetFillingRepository.getAllCurrentValuesForWithoutUsingCache(missingElements));
    }

    /**
     * Fetches all current values for all the provided element Ids and puts them into this cache.
     * @param elementIds
     * @param elementDAOHolder
     * @param sheetFillingRepository
     */
    public void prefetchAllCurrentValuesForElementIds(List<Long> elementIds, ElementDAOHolder elementDAOHolder, AbstractSheetFillingRepository sheetFillingRepository) {
        List<Long> missingElementIds = new ArrayList<>();

        for (Long elementId : elementIds) {
            long longElementId = (long) elementId;

            // Any existing map counts as loaded here, even one filled only by single-value
            // lookups, so such an element is not fetched again.
            if (!currentValuesPerElement.containsKey(longElementId)) {
                currentValuesPerElement.put(longElementId, new Long2ObjectOpenHashMap<DatasheetEntryValue>());
                missingElementIds.add(elementId);
            }
        }

        // Both queries are skipped when every element is already present.
        if (missingElementIds.size() > 0) {
            List<RenrotixElement> missingElements = elementDAOHolder.getAll(missingElementIds);

            addValuesToCache(sheetFillingRepository.getAllCurrentValuesForWithoutUsingCache(missingElements));
        }
    }

    /**
     * Finds the entry value for the provided entry in the provided valueMap.
     * Returns a cloned instance of the entry value. Thus changing it will not affect the cached value.
     * @param valueMap map from entry ID to DatasheetEntryValue
     * @param entryId
     * @return cloned instance of the entry value or null if no value for the provided entry existed
     */
    private DatasheetEntryValue findValueForEntry(Long2ObjectOpenHashMap<DatasheetEntryValue> valueMap, long entryId) {
        DatasheetEntryValue value = valueMap.get(entryId);

        if (value != null) {
            return value.clone();
        } else {
            return null;
        }
    }

    /**
     * Gets the current value for the provided element and entry.
     * Returns a cloned instance of the entry value. Thus changing it will not affect the cached value.
     * @param element
     * @param entryId entry ID
     * @param sheetFillingRepository
     * @return cloned instance of the entry value or null if no value for the provided entry existed
     */
    public DatasheetEntryValue getCurrentValueForElement(RenrotixElement element, long entryId, AbstractSheetFillingRepository sheetFillingRepository) {
        long elementId = element.getId();
        Long2ObjectOpenHashMap<DatasheetEntryValue> cachedValues = currentValuesPerElement.get(elementId);

        // A cached entry is served directly. Entries that had no value in the database are never
        // stored, so they always miss here.
        if (cachedValues != null && cachedValues.containsKey(entryId)) {
            return findValueForEntry(cachedValues, entryId);
        }

        // countEntryRequest records this entry and returns how many distinct entries of the
        // element were asked for. With a threshold of 5, the first four distinct entries are
        // fetched singly and the fifth loads all values of the element. Once the element is
        // complete, a later miss returns null here without another query.
        if (countEntryRequest(elementId, entryId) >= prefetchEntryThreshold) {
            Long2ObjectOpenHashMap<DatasheetEntryValue> valueMap = getValueMapForElement(element, sheetFillingRepository);

            return findValueForEntry(valueMap, entryId);
        }

        DatasheetEntryValue singleValue = sheetFillingRepository.getCurrentValueForWithoutUsingCache(element, entryId);

        // add the queried value to the cache
        addSingleValueToCache(elementId, entryId, singleValue);

        if (singleValue == null) {
            return null;
        }

        return singleValue.clone();
    }

    /**
     * Counts element/entry combinations, that have been requested.
     * @param elementId element ID
     * @param entryId entry ID
     * @return number of distinct entry IDs that have been queried for the provided elementId
     */
    private long countEntryRequest(long elementId, long entryId) {
        // The request sets grow until clearCache. They are not reset when an element is fully
        // loaded.
        Set<Long> entries = entryRequestsPerElement.get(elementId);
        if (entries == null) {
            entries = new HashSet<>();
            entryRequestsPerElement.put(elementId, entries);
        }
        entries.add(entryId);
        return entries.size();
    }

    /**
     * Informs this cache, which entries of this datasheet have been changed.
     * @param changedEntries
     */
    public void changedEntries(List<DatasheetEntry> changedEntries) {
        for (DatasheetEntry entry : changedEntries) {
            changedEntry(entry);
        }
    }

    /**
     * Informs this cache, which entries of this datasheet have been changed.
     * @param changedEntry
     */
    public void changedEntry(DatasheetEntry changedEntry) {
        long datasheetId = changedEntry.getDatasheet().getId();
        // if entries are not loaded for this datasheet then nothing is to do
        Map<Long, DatasheetEntry> entries = entriesPerDatasheet.get(datasheetId);
        if (entries == null) {
            return;
        }

        // remove old entry
        Long entryId = changedEntry.getId();
        DatasheetEntry found = entries.get(entryId);
        List<DatasheetEntry> labels = labelsPerElement.get(datasheetId);
        List<DatasheetEntry> nonLabels = nonLabelsPerElement.get(datasheetId);
        if (found != null) {
            entries.remove(entryId);
            // List.remove(Object) uses equals, so this removes the label equal to the previously
            // cached entry.
            if (labels != null && found.getType() == EDatasheetType.LABEL) {
                labels.remove(found);
            }
            if (nonLabels != null && found.getType() != EDatasheetType.LABEL) {
                nonLabels.remove(found);
            }
        }

        // add changed entry
        entries.put(entryId, changedEntry);
        if (labels != null && changedEntry.getType() == EDatasheetType.LABEL) {
            labels.add(changedEntry);
        }
        if (nonLabels != null && changedEntry.getType() != EDatasheetType.LABEL) {
            nonLabels.add(changedEntry);
        }
    }

    public void changedValueOfDatasheet(DatasheetEntryValue newValue) {
        // Only elements that already have a value map are updated. A clone is stored so later
        // changes to newValue do not reach the cache. The element's complete mark stays as it was.
        Long2ObjectOpenHashMap<DatasheetEntryValue> valueMap = currentValuesPerElement.get(newValue.getElement().getId());
        if (valueMap != null) {
            valueMap.put(newValue.getEntry().getId(), newValue.clone());
        }
    }

    public void clearCache() {
        // Resets all per-session state, including request counts and complete marks.
        entriesPerDatasheet.clear();
        labelsPerElement.clear();
        nonLabelsPerElement.clear();
        currentValuesPerElement.clear();
        aspectLevelIsLeaf = null;
        dependencyCache.clear();
        sheetFillingBuffer.clear();
        dateEntryFillingBuffer.clear();
        loginElementCache = null;

        completelyFetchedElements.clear();
        entryRequestsPerElement.clear();
        ScopeConfigReader config = RenrotixConfigHolder.getConfig();
        // Without a config the threshold becomes 0, so every uncached single lookup then loads the
        // whole element.
        prefetchEntryThreshold = config != null ? config.getValueCachePrefetchEntryThreshold() : 0;
    }

    public DependencyCache getDependencyCache() {
        return dependencyCache;
    }

    public SheetFillingBuffer getSheetFillingBuffer() {
        return sheetFillingBuffer;
    }

    public DateEntryFillingBuffer getDateEntryFillingBuffer() {
        return dateEntryFillingBuffer;
    }

    /**
     * Cleans up node type cache.
     */
    public void changedNodeTypes() {
        // The next isAspectLevelLeaf call rebuilds the map.
        aspectLevelIsLeaf = null;
    }

    /**
     * Checks whether the provided node type is part of a leaf aspect type level.
     * @param nodeTypeId
     * @return TRUE if the provided node type ID is part of a leaf aspect type level
     */
    public Boolean isAspectLevelLeaf(Long nodeTypeId) {
        // Built once for all aspect types and kept until changedNodeTypes or clearCache. The last
        // node type of each aspect type is its leaf level.
        if (aspectLevelIsLeaf == null) {
            // The type DAOs come from the Spring bean named typeDAOs in the Grails main context.
            ApplicationContext context = Holders.getGrailsApplication().getMainContext();
            TypeDAOHolder typeDAOHolder = (TypeDAOHolder) context.getBean("typeDAOs");

            aspectLevelIsLeaf = new HashMap<>();
            for (RenrotixAspectType aspectType : typeDAOHolder.getAspectType().findAll()) {
                List<RenrotixNodeType> nodeTypes = aspectType.getNodeTypes();
                // Each aspect type needs at least one node type: with none, last is -1 and get(-1)
                // throws IndexOutOfBoundsException.
                int last = nodeTypes.size() - 1;

                for (int i = 0; i < last; i++) {
                    aspectLevelIsLeaf.put(nodeTypes.get(i).getId(), Boolean.FALSE);
                }
                aspectLevelIsLeaf.put(nodeTypes.get(last).getId(), Boolean.TRUE);
            }
        }

        // Returns null, not FALSE, for a node type ID that belongs to no aspect type.
        return aspectLevelIsLeaf.get(nodeTypeId);
    }

    public void changedLoginElement() {
        loginElementCache = null;
    }

    public LoginElementCache getLoginElementCache(SystemDAOHolder systemDAOs) {
        // Created lazily and dropped by changedLoginElement and clearCache, so the next call
        // builds a new one.
        if (loginElementCache == null) {
            loginElementCache = new LoginElementCache(systemDAOs);
        }
        return loginElementCache;
    }

}
