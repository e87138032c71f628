/*
 * Base class for formulas that evaluate one entry reference at some other version of its data.
 * Subclasses supply only evaluate(). The type query, both dependency queries, the
 * missing-reference check and the prev/next check all forward unchanged to the referenced entry.
 * So a versioned formula reports the same types and dependencies as the bare reference it wraps.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.reference.entry.AbstractEntryReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

public abstract class VersionFormula implements IExpression {
	/**
	 * The constructor casts its argument to AbstractEntryReference, so building a subclass around
	 * any other IExpression fails with a ClassCastException right away.
	 */
	private final AbstractEntryReference referencedEntry;

	public abstract ScalarValueWithState evaluate(EvaluateParams evaluateParams);

	protected VersionFormula(IExpression referencedEntry) {
		this.referencedEntry = (AbstractEntryReference) referencedEntry;
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams evaluateParams) {
		return referencedEntry.getPossibleTypesOf(evaluateParams);
	}

	@Override
	public List<Dependency2> getDependencies(RenrotixElement contextElement, DatasheetEntry contextEntry, DependencyEnvironment dependencyEnvironment) {
		return referencedEntry.getDependencies(contextElement, contextEntry, dependencyEnvironment);
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(RenrotixElement contextElement, DatasheetEntry contextEntry,
														DependencyEnvironment dependencyEnvironment) {
		return referencedEntry.getStateChangeDependencies(contextElement, contextEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsNonExistingReference(RenrotixElement contextElement, DatasheetEntry contextEntry, DependencyEnvironment dependencyEnvironment) {
		return referencedEntry.containsNonExistingReference(contextElement, contextEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsPrevNextFunction() {
		return referencedEntry.containsPrevNextFunction();
	}

	/**
	 * Subclasses call this to evaluate the reference with their own params, usually with a
	 * version-pinning resolver swapped in.
	 */
	protected AbstractEntryReference getReferencedEntry() {
		return referencedEntry;
	}
}
