/*
 * Read side of datasheet values: current, historical and version-dated values for one element or
 * many, with or without labels, plus lookups by formula references to choice indices. It adds to
 * SimpleEntryValueReader and also exposes the layout entry DAO and the global finder. Only
 * signatures are given here, so behavior comes from the implementation.
 */
package com.renrotix.datasheet;

import com.renrotix.dao.impl.datasheet.DatasheetLayoutEntryDAO;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reads datasheet entry values. Watch the map keys: some methods key results by RenrotixElement,
 * others by element id (Long), so results from the two kinds cannot be merged without conversion.
 */
public interface DatasheetEntryValueReader extends SimpleEntryValueReader {

	List<DatasheetEntryValue> getAllCurrentValuesFor(RenrotixElement element, Collection<DatasheetEntry> entries);


	List<DatasheetEntryValue> getAllCurrentValuesForWithLabels(RenrotixElement element, Collection<DatasheetEntry> entries);


	List<DatasheetEntryValue> getAllValuesForWithLabels(DatasheetEntry entry, Date include);


	List<DatasheetEntryValue> getCurrentValuesFor(RenrotixElement element);


	List<DatasheetEntryValue> getCurrentValuesForWithLabels(RenrotixElement element);


	List<DatasheetEntryValue> getCurrentValuesFor(List<RenrotixElement> elements, DatasheetEntry entry);


	/**
	 * Keyed by element object; compare getCurrentValuesForElementsWithLabels, which keys by id.
	 */
	Map<RenrotixElement, List<DatasheetEntryValue>> getCurrentValuesFor(List<RenrotixElement> elements,
			List<DatasheetEntry> entries);


	/**
	 * choiceIndices is a raw List, so its element type is not checked at compile time.
	 */
	Long countCurrentValuesByFormulaReferenceToChoiceIndices(DatasheetEntry entry, List choiceIndices);


	List<DatasheetEntryValue> getCurrentValuesByFormulaReferenceToChoiceIndices(DatasheetEntry entry,
			List choiceIndices);


	DatasheetEntryValue getCurrentValueForSafe(RenrotixElement element, DatasheetEntry entry);


	List<List<DatasheetEntryValue>> getAllValuesForWithLabels(RenrotixElement element,
			List<DatasheetEntry> entries);


	/**
	 * withLabels is a boxed Boolean, so null can be passed; the two-argument form above has no
	 * flag at all.
	 */
	List<List<DatasheetEntryValue>> getAllValuesForWithLabels(RenrotixElement element,
			List<DatasheetEntry> entries,
			Boolean withLabels);


	List<DatasheetEntryValue> getAllValuesForWithLabels(RenrotixElement element, DatasheetEntry entry);


	/**
	 * Keyed by element, while the history method below keys by element id, so the two results
	 * cannot be joined directly.
	 */
	Map<RenrotixElement, List<DatasheetEntryValue>> getCurrentValuesForRESTApi(List<RenrotixElement> elements,
			List<DatasheetEntry> entries);


	Map<Long, List<DatasheetEntryValue>> getValueHistoryForRESTApi(List<RenrotixElement> elements,
			List<DatasheetEntry> entries);


	List<DatasheetVersion> getCurrentVersionInfos(List<RenrotixElement> elements);


	List<DatasheetEntryValue> getValuesOfVersionWithLabels(RenrotixElement element, List<DatasheetEntry> entries,
			Date versionDate);


	List<DatasheetEntryValue> getValuesOfVersionWithLabels(RenrotixElement element, List<DatasheetEntry> entries,
			Date versionDate,
			Boolean withLabels);


	List<DatasheetEntryValue> getValuesOfExactVersionFor(RenrotixElement element, List<DatasheetEntry> entries,
			Date versionDate);


	/**
	 * Takes any collections and keys the result by element id.
	 */
	Map<Long, List<DatasheetEntryValue>> getValuesOfVersionForElements(Collection<RenrotixElement> elements,
			Collection<DatasheetEntry> entries,
			Date versionDate);


	/**
	 * One value per element id for a single entry, not a list.
	 */
	Map<Long, DatasheetEntryValue> getValueOfVersionForElements(Collection<RenrotixElement> elements,
			DatasheetEntry entry,
			Date versionDate);


	DatasheetEntryValue getValueOfVersionFor(RenrotixElement element, DatasheetEntry entry,
			Date versionDate);


	Map<Long, List<DatasheetEntryValue>> getAllValuesForElements(List<RenrotixElement> elements,
			List<DatasheetEntry> entries);


	/**
	 * The wildcard accepts lists of RenrotixElement subtypes; TableViewCacheInitializer passes
	 * false for includeBLOBs.
	 */
	Map<Long, List<DatasheetEntryValue>> getCurrentValuesForElementsWithLabels(Collection<? extends RenrotixElement> elements,
			Collection<DatasheetEntry> entries, boolean includeBLOBs);


	Date getDateOfLastVersionFor(RenrotixElement element);


	List<DatasheetEntryValue> getCurrentFormulaValuesForPrevNext();


	/**
	 * Exposes collaborators used by the reader, so callers can reuse them.
	 */
	DatasheetLayoutEntryDAO getLayoutEntryDAO();


	IGlobalFinder getFinder();
}
