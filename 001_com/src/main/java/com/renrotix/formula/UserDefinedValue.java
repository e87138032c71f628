/*
 * Turns literal text from a formula into whatever type the evaluation requests, from a fixed set
 * of seven types. Empty text yields the fallback value for the requested type. STRING keeps the
 * text unchanged, and other types convert through the main entry type's fromText. A conversion
 * that fails or returns null raises IllegalArgumentException. It has no dependencies and
 * references nothing.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserDefinedValue implements IExpression {

	/**
	 * Wrapped in UnmodifiableListWithId so that ValueTypeDetector can cache results keyed by this
	 * list's id.
	 */
	private static final List<EValueType> USER_DEFINABLE_TYPES = new UnmodifiableListWithId<>(
			new ArrayList<>(
					Arrays.asList(
							EValueType.STRING,
							EValueType.CHOICE,
							EValueType.EXTERNAL_LINK,
							EValueType.BOOLEAN,
							EValueType.CONDITION,
							EValueType.NUMBER,
							EValueType.DATE)));

	public final String text;

	public UserDefinedValue(String text) {
		this.text = text;
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		return USER_DEFINABLE_TYPES;
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams params) {
		if (text.isEmpty()) {
			// Empty text never reaches conversion; it gets the fallback value for the requested
			// type.
			return ScalarValueWithState.createFallbackValue(params.getType());
		}

		Object convertedText;
		if (params.getType().equals(EValueType.STRING)) {
			convertedText = text;
		} else {
			// Any exception from fromText is swallowed and treated like a null result, so both
			// cases end in the same IllegalArgumentException below.
			try {
				convertedText = params.getType().getMainEntryType().fromText(text);
			} catch (Exception ignore) {
				convertedText = null;
			}
		}
		if (convertedText == null) {
			// Building the message calls getEntry().getTitle(), so the params must carry an entry
			// when conversion fails.
			throw new IllegalArgumentException("Failed to convert text '" + text + "' to required type " + params.getType() + " for entry " + params.getEntry().getTitle());
		}
		return new ScalarValueWithState(convertedText);
	}

	@Override
	public List<Dependency2> getDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return Collections.emptyList();
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return Collections.emptyList();
	}

	@Override
	public boolean containsNonExistingReference(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return false;
	}

	@Override
	public boolean containsPrevNextFunction() {
		return false;
	}
}
