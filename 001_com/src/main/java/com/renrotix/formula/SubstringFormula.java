/*
 * Cuts a substring out of a referenced entry's text, with start and end indexes from two number
 * expressions. The reference is evaluated with the caller's params and the indexes with a
 * NUMBER-typed clone. Indexes are adjusted for negatives and then clamped, so substring always
 * gets a valid range. The declared type is always STRING. Dependencies and reference checks come
 * from the reference alone, not from the index expressions.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.reference.entry.AbstractEntryReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Arrays;
import java.util.List;

public class SubstringFormula implements IExpression {

	protected static final List<EValueType> ALLOWED_TYPES = new UnmodifiableListWithId<>(
			Arrays.asList(EValueType.CHOICE, EValueType.MULTIPLE_CHOICE, EValueType.STRING));
	private final AbstractEntryReference referencedEntry;
	private final NumberExpression start;
	private final NumberExpression end;

	public SubstringFormula(IExpression referencedEntry, NumberExpression start, NumberExpression end) {
		// The cast throws ClassCastException when the first argument is not an
		// AbstractEntryReference.
		this.referencedEntry = (AbstractEntryReference) referencedEntry;
		this.start = start;
		this.end = end;
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		return EValueType.STRING.getAsList();
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams params) {
		EvaluateParams intParams = params.clone().applyType(EValueType.NUMBER);
		ScalarValueWithState referencedValue = referencedEntry.evaluate(params);
		// Any state other than VALID turns into an empty string instead of passing that state on.
		if (referencedValue.getState() != EntryValueState.VALID) {
			return new ScalarValueWithState("");
		}
		String text = referencedValue.getValue().toString();
		int startIndex = readInt(start, intParams);
		int endIndex = readInt(end, intParams);
		int length = text.length();
		// A negative start counts from the end. Its end also counts from the end if negative,
		// otherwise it becomes the text length. For "abcdef", start -3 and end -1 give 3 and 5,
		// which is "de". Start -3 and end 2 give 3 and 6, which is "def".
		if (startIndex < 0) {
			startIndex = length + startIndex;
			if (endIndex < 0) {
				endIndex = length + endIndex;
			} else {
				endIndex = length;
			}
		}
		// Start is clamped into 0..length. For example, start -10 on a 6-character text gives -4
		// and then 0.
		if (startIndex < 0) {
			startIndex = 0;
		} else if (startIndex > length) {
			startIndex = length;
		}
		// End is clamped into start..length. With start 1 and end -1, end becomes 1 and the result
		// is "". A start past the end likewise yields "".
		if (endIndex < startIndex) {
			endIndex = startIndex;
		} else if (endIndex > length) {
			endIndex = length;
		}
		return new ScalarValueWithState(text.substring(startIndex, endIndex));
	}

	/**
	 * intValue() drops any fraction. The cast throws if the value is not a RenrotixAmount.
	 */
	private static int readInt(NumberExpression input, EvaluateParams params) {
		return ((RenrotixAmount) input.evaluate(params).getValue()).getValue().intValue();
	}

	@Override
	public List<Dependency2> getDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return referencedEntry.getDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return referencedEntry.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsNonExistingReference(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return referencedEntry.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsPrevNextFunction() {
		return referencedEntry.containsPrevNextFunction();
	}

}
