/*
 * A FormulaValueReader decorator that pins evaluated-value reads to a fixed Date. The three
 * unversioned read methods (single, list and all-values) route through this class's own Date
 * overload with the stored date, and that overload forwards to the delegate. Raw string reads,
 * reads that already carry an explicit version, and prefetching pass straight to the delegate. A
 * caller that asks for a specific version therefore overrides the stored date.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class VersionedDateValueReader implements FormulaValueReader {

	private final FormulaValueReader delegate;
	/**
	 * The date applied to each evaluated read that does not name a version itself.
	 */
	private final Date version;

	public VersionedDateValueReader(FormulaValueReader delegate, Date version) {
		this.delegate = delegate;
		this.version = version;
	}

	@Override
	public String getValueFor(RenrotixElement renrotixElement, DatasheetEntry entry) {
		return delegate.getValueFor(renrotixElement, entry);
	}

	@Override
	public ScalarValueWithState getEvaluatedValueFor(RenrotixElement renrotixElement, DatasheetEntry entry) {
		return getVersionOfEvaluatedValueFor(renrotixElement, entry, version);
	}

	@Override
	public List<ScalarValueWithState> getEvaluatedValuesFor(List<RenrotixElement> renrotixElement, DatasheetEntry entry) {
		List<ScalarValueWithState> result = new ArrayList<>();
		for (RenrotixElement element : renrotixElement) {
			result.add(getVersionOfEvaluatedValueFor(element, entry, version));
		}
		return result;
	}

	@Override
	public List<ScalarValueWithState> getAllEvaluatedValuesFor(RenrotixElement renrotixElement, DatasheetEntry relativeEntry) {
		// Always returns a one-element list holding the value at the stored date.
		return Collections.singletonList(getVersionOfEvaluatedValueFor(renrotixElement, relativeEntry, version));
	}

	@Override
	public ScalarValueWithState getVersionOfEvaluatedValueFor(RenrotixElement renrotixElement, DatasheetEntry entry, int relativeVersion) {
		// An explicit relative version is passed on as given, and the stored date plays no part.
		return delegate.getVersionOfEvaluatedValueFor(renrotixElement, entry, relativeVersion);
	}

	@Override
	public ScalarValueWithState getVersionOfEvaluatedValueFor(RenrotixElement renrotixElement, DatasheetEntry entry, Date version) {
		return delegate.getVersionOfEvaluatedValueFor(renrotixElement, entry, version);
	}

	@Override
	public void prefetchAllCurrentValuesForRelatedElements(RenrotixElement contextElement, DatasheetEntry relativeEntry, int value) {
		// Prefetching is not pinned to the date. The delegate receives the caller's arguments
		// unchanged.
		delegate.prefetchAllCurrentValuesForRelatedElements(contextElement, relativeEntry, value);
	}
}
