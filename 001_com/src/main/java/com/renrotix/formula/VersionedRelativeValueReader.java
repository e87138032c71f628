/*
 * A FormulaValueReader decorator that pins evaluated-value reads to a fixed relative version
 * number. The single, list and all-values reads call this class's int overload with the stored
 * offset, and that overload forwards to the delegate. Raw string reads, explicitly versioned reads
 * and prefetching go straight to the delegate. Wrapping one such reader in another therefore lets
 * the outer offset win for plain reads.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VersionedRelativeValueReader implements FormulaValueReader {

	private final FormulaValueReader delegate;
	/**
	 * The relative version offset, for example 2, taken from VersionNumberFormula after its
	 * fraction is truncated.
	 */
	private final int relativeVersion;

	public VersionedRelativeValueReader(FormulaValueReader delegate, int relativeVersion) {
		this.delegate = delegate;
		this.relativeVersion = relativeVersion;
	}

	@Override
	public String getValueFor(RenrotixElement renrotixElement, DatasheetEntry entry) {
		return delegate.getValueFor(renrotixElement, entry);
	}

	@Override
	public ScalarValueWithState getEvaluatedValueFor(RenrotixElement renrotixElement, DatasheetEntry entry) {
		return getVersionOfEvaluatedValueFor(renrotixElement, entry, relativeVersion);
	}

	@Override
	public List<ScalarValueWithState> getEvaluatedValuesFor(List<RenrotixElement> renrotixElement, DatasheetEntry entry) {
		List<ScalarValueWithState> result = new ArrayList<>();
		// Makes one delegate call per element, keeping input order. An empty list yields an empty
		// result.
		for (RenrotixElement element : renrotixElement) {
			result.add(getVersionOfEvaluatedValueFor(element, entry, relativeVersion));
		}
		return result;
	}

	@Override
	public List<ScalarValueWithState> getAllEvaluatedValuesFor(RenrotixElement renrotixElement, DatasheetEntry relativeEntry) {
		// Always a one-element list holding the value at the stored offset.
		return Collections.singletonList(getVersionOfEvaluatedValueFor(renrotixElement, relativeEntry, relativeVersion));
	}

	@Override
	public ScalarValueWithState getVersionOfEvaluatedValueFor(RenrotixElement renrotixElement, DatasheetEntry entry, int relativeVersion) {
		return delegate.getVersionOfEvaluatedValueFor(renrotixElement, entry, relativeVersion);
	}

	@Override
	public ScalarValueWithState getVersionOfEvaluatedValueFor(RenrotixElement renrotixElement, DatasheetEntry entry, Date version) {
		return delegate.getVersionOfEvaluatedValueFor(renrotixElement, entry, version);
	}

	@Override
	public void prefetchAllCurrentValuesForRelatedElements(RenrotixElement contextElement, DatasheetEntry relativeEntry, int value) {
		// Prefetching passes through unversioned, with the caller's arguments as given.
		delegate.prefetchAllCurrentValuesForRelatedElements(contextElement, relativeEntry, value);
	}

}
