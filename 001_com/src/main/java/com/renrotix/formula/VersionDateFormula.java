/*
 * Evaluates the referenced entry as of a date read from a second entry reference. The date
 * reference is evaluated as DATE in a cloned params. The referenced entry is then evaluated with
 * another clone whose resolver is a VersionedDateValueReader wrapping the caller's resolver and
 * that date. Dependencies, state-change dependencies and missing-reference checks combine the
 * superclass's results with the date reference's, so both references are covered. The possible
 * types are those of the referenced entry.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.reference.entry.AbstractEntryReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.CollectionUtils;

import java.util.Date;
import java.util.List;

public class VersionDateFormula extends VersionFormula {

	private final AbstractEntryReference dateReference;

	public VersionDateFormula(IExpression referencedEntry, IExpression dateReference) {
		super(referencedEntry);
		// The cast throws ClassCastException when the second argument is not an
		// AbstractEntryReference.
		this.dateReference = (AbstractEntryReference)dateReference;
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		return getReferencedEntry().getPossibleTypesOf(params);
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams params) {
		// The cast assumes a Date value; a null value passes through the cast as null.
		Date date = (Date)dateReference.evaluate(params.clone().applyType(EValueType.DATE)).getValue();
		// Cloning keeps the caller's resolver for the date lookup above and for any other use of
		// params.
		return getReferencedEntry().evaluate(
				params.clone().applyResolver(
						new VersionedDateValueReader(params.getResolver(), date)));
	}

	@Override
	public List<Dependency2> getDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		List<Dependency2> allDependencies = CollectionUtils.<Dependency2>asArrayList(
				super.getDependencies(currentElement, currentEntry, dependencyEnvironment));
		// The date reference's dependencies are appended after the superclass's, so a change to
		// the date entry is listed too.
		allDependencies.addAll(dateReference.getDependencies(currentElement, currentEntry, dependencyEnvironment));
		return allDependencies;
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		List<Dependency2> allDependencies = CollectionUtils.<Dependency2>asArrayList(
				super.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
		allDependencies.addAll(dateReference.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
		return allDependencies;
	}

	@Override
	public boolean containsNonExistingReference(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		// The || stops early, so the date reference is checked only when the referenced entry has
		// no missing reference.
		return getReferencedEntry().containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment)
			|| dateReference.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
	}

}
