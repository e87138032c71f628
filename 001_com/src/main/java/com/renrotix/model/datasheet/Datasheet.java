package com.renrotix.model.datasheet;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.type.RenrotixDataType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The columns (entries) and layouts of a data type. Entries keep their order; obsolete entries
 * stay in the list but are skipped by the finders.
 */
public class Datasheet {

	private Long id;
	private RenrotixDataType renrotixDataType;
	private List<DatasheetEntry> entries = new ArrayList<>();
	private List<DatasheetLayout> layouts = new ArrayList<>();
	private DatasheetLayout standardLayout;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public RenrotixDataType getRenrotixDataType() {
		return renrotixDataType;
	}

	public void setRenrotixDataType(RenrotixDataType renrotixDataType) {
		this.renrotixDataType = renrotixDataType;
	}

	/**
	 * All entries, obsolete ones included.
	 */
	public List<DatasheetEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<DatasheetEntry> entries) {
		this.entries = entries;
	}

	public List<DatasheetLayout> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<DatasheetLayout> layouts) {
		this.layouts = layouts;
	}

	/**
	 * The layout used when no other layout is chosen.
	 */
	public DatasheetLayout getStandardLayout() {
		return standardLayout;
	}

	public void setStandardLayout(DatasheetLayout standardLayout) {
		this.standardLayout = standardLayout;
	}

	/**
	 * All entries by id, in entry order.
	 */
	public Map<Long, DatasheetEntry> getEntryMap() {
		Map<Long, DatasheetEntry> map = new LinkedHashMap<>();
		for (DatasheetEntry entry : entries) {
			map.put(entry.getId(), entry);
		}
		return map;
	}

	public List<DatasheetEntry> getNonObsoleteEntries() {
		List<DatasheetEntry> result = new ArrayList<>();
		for (DatasheetEntry entry : entries) {
			if (!entry.getObsolete()) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Non-obsolete entries shown on at least one layout of this datasheet, in entry order.
	 */
	public List<DatasheetEntry> getAllVisibleEntries() {
		Set<Long> visibleIds = new HashSet<>();
		for (DatasheetLayout layout : layouts) {
			for (DatasheetLayoutEntry layoutEntry : layout.getVisibleLayoutEntries()) {
				visibleIds.add(layoutEntry.getEntry().getId());
			}
		}
		List<DatasheetEntry> result = new ArrayList<>();
		for (DatasheetEntry entry : getNonObsoleteEntries()) {
			if (visibleIds.contains(entry.getId())) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * First non-obsolete entry with this title, or null.
	 */
	public DatasheetEntry findEntryByTitle(String title) {
		for (DatasheetEntry entry : getNonObsoleteEntries()) {
			if (entry.getTitle().equals(title)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * First non-obsolete entry of this column type, or null.
	 */
	public DatasheetEntry findEntryByType(EDatasheetType type) {
		for (DatasheetEntry entry : getNonObsoleteEntries()) {
			if (entry.getRenrotixType() == type) {
				return entry;
			}
		}
		return null;
	}

	public boolean hasLayout(Long layoutId) {
		for (DatasheetLayout layout : layouts) {
			if (layout.getId().equals(layoutId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The roles of the given role set, ordered by index.
	 */
	public List<DatasheetRole> getRoles(DatasheetRoleSet roleSet) {
		List<DatasheetRole> roles = new ArrayList<>(roleSet.getRoles());
		roles.sort(Comparator.comparingInt(DatasheetRole::getIdx));
		return roles;
	}

}
