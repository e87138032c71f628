package com.renrotix.datasheet.db;

import com.renrotix.caching.CacheGrabber;
import com.renrotix.caching.SheetFillingBuffer;
import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.impl.datasheet.DatasheetEntryDAO;
import com.renrotix.dao.impl.datasheet.DatasheetLayoutEntryDAO;
import com.renrotix.dao.impl.element.RenrotixElementJdbcDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.DatasheetVersion;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.util.LongRowMapper;
import com.renrotix.util.ScopeEntityUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The values of the datasheets in one table (see {@link #getTableName()}). Each row is one version
 * of the value of an entry on an element; of every element and entry exactly the newest row has
 * current_version set. Label entries have no stored values: the "WithLabels" reads add a value of
 * the entry's type default for each label entry asked for. The reads without "WithoutUsingCache"
 * in their name that return the current values of one element go through the per-session cache.
 */
public abstract class AbstractSheetFillingRepository extends JdbcBasedDAO implements DatasheetEntryValueReader {

	private static final String ORDER = " order by element_id, entry_id, version";

	/**
	 * The newest row of each element and entry among the rows selected.
	 */
	private static final String NEWEST = "select distinct on (element_id, entry_id) * from ";
	private static final String NEWEST_ORDER = " order by element_id, entry_id, version desc";

	private final DatasheetDAOHolder datasheetDAOHolder;
	private final IGlobalFinder finder;

	public AbstractSheetFillingRepository(JdbcTemplate jdbc, DatasheetDAOHolder datasheetDAOHolder, IGlobalFinder finder) {
		super(jdbc, jdbc.getDataSource());
		this.datasheetDAOHolder = datasheetDAOHolder;
		this.finder = finder;
	}

	public abstract String getTableName();

	public DatasheetEntryDAO getDatasheetEntryDAO() {
		return datasheetDAOHolder.getDatasheetEntryDAO();
	}

	@Override
	public DatasheetLayoutEntryDAO getLayoutEntryDAO() {
		return datasheetDAOHolder.getDatasheetLayoutEntryDAO();
	}

	@Override
	public IGlobalFinder getFinder() {
		return finder;
	}

	/**
	 * Writes what the buffer collected, then empties it: first the rows that stop being current,
	 * then the new current rows, then the changes to current rows.
	 */
	public void flush(SheetFillingBuffer buffer) {
		String table = getTableName();
		if (!buffer.isUpdateCurrentVersionListEmpty()) {
			jdbc.getJdbcOperations().batchUpdate("update " + table + " set current_version = false"
					+ " where element_id = ? and entry_id = ? and current_version", buffer.getUpdateCurrentVersionList());
		}
		if (!buffer.isInsertListEmpty()) {
			jdbc.getJdbcOperations().batchUpdate("insert into " + table + " (entry_id, evaluated_value, formula, version,"
					+ " state, element_id, author_id, layout_id, current_version) values (?, ?, ?, ?, ?, ?, ?, ?, true)",
					buffer.getInsertList());
		}
		if (!buffer.isUpdateListEmpty()) {
			jdbc.getJdbcOperations().batchUpdate("update " + table + " set evaluated_value = ?, formula = ?, version = ?,"
					+ " state = ?, author_id = ?, layout_id = ? where element_id = ? and entry_id = ? and current_version",
					buffer.getUpdateList());
		}
		buffer.clear();
	}

	// ---------------------------------------------------------------- current values

	@Override
	public DatasheetEntryValue getCurrentValueFor(RenrotixElement element, DatasheetEntry entry) {
		return CacheGrabber.getCache().getCurrentValueForElement(element, entry.getId(), this);
	}

	@Override
	public List<DatasheetEntryValue> getCurrentValuesFor(RenrotixElement element) {
		return CacheGrabber.getCache().getCurrentValuesForElement(element, this);
	}

	/**
	 * @return the current values of the element for those of the entries that have one
	 */
	public List<DatasheetEntryValue> getCurrentValuesFor(RenrotixElement element, List<DatasheetEntry> entries) {
		List<Long> entryIds = ScopeEntityUtils.getIds(entries);
		List<DatasheetEntryValue> values = new ArrayList<>();
		for (DatasheetEntryValue value : getCurrentValuesFor(element)) {
			if (entryIds.contains(value.getEntryId())) {
				values.add(value);
			}
		}
		return values;
	}

	@Override
	public List<DatasheetEntryValue> getCurrentValuesForWithLabels(RenrotixElement element) {
		return withLabels(getCurrentValuesFor(element), element, element.getDatasheet().getEntries(), null);
	}

	public DatasheetEntryValue getCurrentValueForWithoutUsingCache(RenrotixElement element, long entryId) {
		List<DatasheetEntryValue> values = query("element_id = :elementId and entry_id = :entryId and current_version",
				params("elementId", element.getId(), "entryId", entryId), List.of(element), entriesOf(element));
		return values.isEmpty() ? null : values.get(0);
	}

	public List<DatasheetEntryValue> getAllCurrentValuesForWithoutUsingCache(RenrotixElement element,
			Map<Long, DatasheetEntry> entries) {
		return query("element_id = :elementId and current_version", params("elementId", element.getId()), List.of(element),
				entries.values());
	}

	public List<DatasheetEntryValue> getAllCurrentValuesForWithoutUsingCache(List<RenrotixElement> elements) {
		return query(elements, Collections.emptyList(), "current_version");
	}

	/**
	 * @return the current values of the entries on the current elements in an active state
	 */
	public List<DatasheetEntryValue> getAllCurrentValuesForActiveElements(List<DatasheetEntry> entries) {
		if (entries.isEmpty()) {
			return new ArrayList<>();
		}
		return query("entry_id in (:entryIds) and current_version and element_id in (select id from "
				+ RenrotixElementJdbcDAO.TABLE + " where valid_until is null and state in (:states))",
				params("entryIds", ScopeEntityUtils.getIds(entries), "states", EState.toIntList(EState.ACTIVE_STATES)),
				Collections.emptyList(), entries);
	}

	@Override
	public List<DatasheetEntryValue> getAllCurrentValuesFor(RenrotixElement element, Collection<DatasheetEntry> entries) {
		return query(List.of(element), entries, "current_version");
	}

	@Override
	public List<DatasheetEntryValue> getAllCurrentValuesForWithLabels(RenrotixElement element,
			Collection<DatasheetEntry> entries) {
		return withLabels(getAllCurrentValuesFor(element, entries), element, entries, null);
	}

	@Override
	public List<DatasheetEntryValue> getCurrentValuesFor(List<RenrotixElement> elements, DatasheetEntry entry) {
		return query(elements, List.of(entry), "current_version");
	}

	@Override
	public Map<RenrotixElement, List<DatasheetEntryValue>> getCurrentValuesFor(List<RenrotixElement> elements,
			List<DatasheetEntry> entries) {
		Map<RenrotixElement, List<DatasheetEntryValue>> result = new LinkedHashMap<>();
		Map<Long, List<DatasheetEntryValue>> byId = byElementId(elements, query(elements, entries, "current_version"));
		for (RenrotixElement element : elements) {
			result.put(element, byId.get(element.getId()));
		}
		return result;
	}

	/**
	 * @return the current value, or the entry's type default if the element has none
	 */
	@Override
	public DatasheetEntryValue getCurrentValueForSafe(RenrotixElement element, DatasheetEntry entry) {
		DatasheetEntryValue value = getCurrentValueFor(element, entry);
		return value != null ? value : DatasheetEntryValue.createTypeDefaultValue(entry, element, null);
	}

	/**
	 * The values are keyed by element id; includeBLOBs false leaves out the signature entries.
	 */
	@Override
	public Map<Long, List<DatasheetEntryValue>> getCurrentValuesForElementsWithLabels(
			Collection<? extends RenrotixElement> elements, Collection<DatasheetEntry> entries, boolean includeBLOBs) {
		List<DatasheetEntry> read = new ArrayList<>();
		for (DatasheetEntry entry : entries) {
			if (includeBLOBs || entry.getType() != EDatasheetType.SIGNATURE) {
				read.add(entry);
			}
		}
		Map<Long, List<DatasheetEntryValue>> result = byElementId(elements, query(elements, read, "current_version"));
		for (RenrotixElement element : elements) {
			withLabels(result.get(element.getId()), element, read, null);
		}
		return result;
	}

	/**
	 * For the REST API: every entry that can hold a value gets one per element, the type default
	 * where none is stored.
	 */
	@Override
	public Map<RenrotixElement, List<DatasheetEntryValue>> getCurrentValuesForRESTApi(List<RenrotixElement> elements,
			List<DatasheetEntry> entries) {
		Map<RenrotixElement, List<DatasheetEntryValue>> result = getCurrentValuesFor(elements, entries);
		for (Map.Entry<RenrotixElement, List<DatasheetEntryValue>> values : result.entrySet()) {
			List<Long> stored = new ArrayList<>();
			for (DatasheetEntryValue value : values.getValue()) {
				stored.add(value.getEntryId());
			}
			for (DatasheetEntry entry : entries) {
				if (!stored.contains(entry.getId()) && !EDatasheetType.TYPES_WITHOUT_VALUE.contains(entry.getType())) {
					values.getValue().add(DatasheetEntryValue.createTypeDefaultValue(entry, values.getKey(), null));
				}
			}
		}
		return result;
	}

	/**
	 * @return the current values with a formula of the prev and next link entries
	 */
	@Override
	public List<DatasheetEntryValue> getCurrentFormulaValuesForPrevNext() {
		return query("current_version and formula is not null and entry_id in (select id from datasheet_entry"
				+ " where renrotix_type in (:types))",
				params("types", List.of(EDatasheetType.PREVLINK.name(), EDatasheetType.NEXTLINK.name())),
				Collections.emptyList(), Collections.emptyList());
	}

	/**
	 * A choice index counts as referred to by a value whose stored evaluated value is that index.
	 */
	@Override
	public Long countCurrentValuesByFormulaReferenceToChoiceIndices(DatasheetEntry entry, List choiceIndices) {
		return (long) getCurrentValuesByFormulaReferenceToChoiceIndices(entry, choiceIndices).size();
	}

	@Override
	public List<DatasheetEntryValue> getCurrentValuesByFormulaReferenceToChoiceIndices(DatasheetEntry entry,
			List choiceIndices) {
		if (choiceIndices.isEmpty()) {
			return new ArrayList<>();
		}
		List<String> serialized = new ArrayList<>();
		for (Object index : choiceIndices) {
			serialized.add(entry.getType().serialize(String.valueOf(index)));
		}
		return query("entry_id = :entryId and current_version and evaluated_value in (:values)",
				params("entryId", entry.getId(), "values", serialized), Collections.emptyList(), List.of(entry));
	}

	// ---------------------------------------------------------------- history and versions

	@Override
	public List<DatasheetEntryValue> getAllValuesForWithLabels(RenrotixElement element, DatasheetEntry entry) {
		return withLabels(query(List.of(element), List.of(entry), "true"), element, List.of(entry), null);
	}

	@Override
	public List<List<DatasheetEntryValue>> getAllValuesForWithLabels(RenrotixElement element,
			List<DatasheetEntry> entries) {
		return getAllValuesForWithLabels(element, entries, true);
	}

	/**
	 * @return all versions of each entry, one list per entry in the order of the entries
	 */
	@Override
	public List<List<DatasheetEntryValue>> getAllValuesForWithLabels(RenrotixElement element,
			List<DatasheetEntry> entries, Boolean withLabels) {
		List<DatasheetEntryValue> values = query(List.of(element), entries, "true");
		List<List<DatasheetEntryValue>> result = new ArrayList<>();
		for (DatasheetEntry entry : entries) {
			List<DatasheetEntryValue> ofEntry = new ArrayList<>();
			for (DatasheetEntryValue value : values) {
				if (value.getEntryId().equals(entry.getId())) {
					ofEntry.add(value);
				}
			}
			result.add(Boolean.TRUE.equals(withLabels) ? withLabels(ofEntry, element, List.of(entry), null) : ofEntry);
		}
		return result;
	}

	/**
	 * @return the values of the entry on every element: the current ones and the older versions
	 * from the given date on
	 */
	@Override
	public List<DatasheetEntryValue> getAllValuesForWithLabels(DatasheetEntry entry, Date include) {
		return query("entry_id = :entryId and (current_version or version >= :include)",
				params("entryId", entry.getId(), "include", new Timestamp(include.getTime())), Collections.emptyList(),
				List.of(entry));
	}

	@Override
	public Map<Long, List<DatasheetEntryValue>> getAllValuesForElements(List<RenrotixElement> elements,
			List<DatasheetEntry> entries) {
		return byElementId(elements, query(elements, entries, "true"));
	}

	@Override
	public Map<Long, List<DatasheetEntryValue>> getValueHistoryForRESTApi(List<RenrotixElement> elements,
			List<DatasheetEntry> entries) {
		return getAllValuesForElements(elements, entries);
	}

	@Override
	public DatasheetEntryValue getValueOfVersionFor(RenrotixElement element, DatasheetEntry entry, Date versionDate) {
		List<DatasheetEntryValue> values = queryVersion(List.of(element), List.of(entry), versionDate);
		return values.isEmpty() ? null : values.get(0);
	}

	@Override
	public Map<Long, DatasheetEntryValue> getValueOfVersionForElements(Collection<RenrotixElement> elements,
			DatasheetEntry entry, Date versionDate) {
		Map<Long, DatasheetEntryValue> result = new LinkedHashMap<>();
		for (DatasheetEntryValue value : queryVersion(elements, List.of(entry), versionDate)) {
			result.put(value.getElement().getId(), value);
		}
		return result;
	}

	@Override
	public Map<Long, List<DatasheetEntryValue>> getValuesOfVersionForElements(Collection<RenrotixElement> elements,
			Collection<DatasheetEntry> entries, Date versionDate) {
		return byElementId(elements, queryVersion(elements, entries, versionDate));
	}

	@Override
	public List<DatasheetEntryValue> getValuesOfVersionWithLabels(RenrotixElement element, List<DatasheetEntry> entries,
			Date versionDate) {
		return getValuesOfVersionWithLabels(element, entries, versionDate, true);
	}

	@Override
	public List<DatasheetEntryValue> getValuesOfVersionWithLabels(RenrotixElement element, List<DatasheetEntry> entries,
			Date versionDate, Boolean withLabels) {
		List<DatasheetEntryValue> values = queryVersion(List.of(element), entries, versionDate);
		return Boolean.TRUE.equals(withLabels) ? withLabels(values, element, entries, versionDate) : values;
	}

	/**
	 * @return the values written exactly at the given version date
	 */
	@Override
	public List<DatasheetEntryValue> getValuesOfExactVersionFor(RenrotixElement element, List<DatasheetEntry> entries,
			Date versionDate) {
		return query(List.of(element), entries, "version = :version", "version", new Timestamp(versionDate.getTime()));
	}

	/**
	 * @return per element its newest version: date, author and element
	 */
	@Override
	public List<DatasheetVersion> getCurrentVersionInfos(List<RenrotixElement> elements) {
		if (elements.isEmpty()) {
			return new ArrayList<>();
		}
		return jdbc.query("select distinct on (element_id) element_id, version, author_id from " + getTableName()
				+ " where element_id in (:elementIds) and current_version order by element_id, version desc",
				params("elementIds", ScopeEntityUtils.getIds(elements)), new DatasheetVersionRowMapper());
	}

	@Override
	public Date getDateOfLastVersionFor(RenrotixElement element) {
		return jdbc.getJdbcOperations().queryForObject("select max(version) from " + getTableName() + " where element_id = ?",
				Timestamp.class, element.getId());
	}

	/**
	 * @return the author of the element's newest version at the given date, the current user's id
	 * if there is none
	 */
	public Long getAuthorFor(RenrotixElement element, Date date, SystemUser currentUser) {
		List<Long> authors = jdbc.getJdbcOperations().query("select author_id from " + getTableName()
				+ " where element_id = ? and version <= ? order by version desc limit 1", new LongRowMapper(),
				element.getId(), new Timestamp(date.getTime()));
		return authors.isEmpty() || authors.get(0) == null ? currentUser.getId() : authors.get(0);
	}

	// ---------------------------------------------------------------- helpers

	private List<DatasheetEntryValue> query(String condition, Map<String, Object> params,
			Collection<? extends RenrotixElement> elements, Collection<DatasheetEntry> entries) {
		return jdbc.query("select * from " + getTableName() + " where " + condition + ORDER, params,
				new DatasheetEntryValueRowMapper(finder, new ArrayList<>(elements), entries));
	}

	/**
	 * @param entries none for the values of all entries
	 */
	private List<DatasheetEntryValue> query(Collection<? extends RenrotixElement> elements,
			Collection<DatasheetEntry> entries, String condition, Object... namesAndValues) {
		if (elements.isEmpty()) {
			return new ArrayList<>();
		}
		Map<String, Object> params = params(namesAndValues);
		params.put("elementIds", ScopeEntityUtils.getIds(elements));
		String entryCondition = "";
		if (!entries.isEmpty()) {
			params.put("entryIds", ScopeEntityUtils.getIds(entries));
			entryCondition = " and entry_id in (:entryIds)";
		}
		return query("element_id in (:elementIds)" + entryCondition + " and " + condition, params, elements, entries);
	}

	/**
	 * @return the newest value of each element and entry written at or before the date
	 */
	private List<DatasheetEntryValue> queryVersion(Collection<? extends RenrotixElement> elements,
			Collection<DatasheetEntry> entries, Date versionDate) {
		if (elements.isEmpty() || entries.isEmpty()) {
			return new ArrayList<>();
		}
		return jdbc.query(NEWEST + getTableName() + " where element_id in (:elementIds) and entry_id in (:entryIds)"
				+ " and version <= :version" + NEWEST_ORDER,
				params("elementIds", ScopeEntityUtils.getIds(elements), "entryIds", ScopeEntityUtils.getIds(entries),
						"version", new Timestamp(versionDate.getTime())),
				new DatasheetEntryValueRowMapper(finder, new ArrayList<>(elements), entries));
	}

	/**
	 * @return the values grouped by element id, with a (maybe empty) list for every element
	 */
	private static Map<Long, List<DatasheetEntryValue>> byElementId(Collection<? extends RenrotixElement> elements,
			List<DatasheetEntryValue> values) {
		Map<Long, List<DatasheetEntryValue>> result = new LinkedHashMap<>();
		for (RenrotixElement element : elements) {
			result.put(element.getId(), new ArrayList<>());
		}
		for (DatasheetEntryValue value : values) {
			result.get(value.getElement().getId()).add(value);
		}
		return result;
	}

	/**
	 * Adds to the values a type default value of each label entry among the entries.
	 */
	private static List<DatasheetEntryValue> withLabels(List<DatasheetEntryValue> values, RenrotixElement element,
			Collection<DatasheetEntry> entries, Date version) {
		for (DatasheetEntry entry : entries) {
			if (entry.getType() == EDatasheetType.LABEL) {
				values.add(DatasheetEntryValue.createTypeDefaultValue(entry, element, version));
			}
		}
		return values;
	}

	private static Collection<DatasheetEntry> entriesOf(RenrotixElement element) {
		return element.getDatasheet() == null ? Collections.emptyList() : element.getDatasheet().getEntries();
	}
}
