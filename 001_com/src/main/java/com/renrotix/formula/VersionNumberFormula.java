/*
 * Evaluates the referenced entry at a relative version. The version offset comes from a number
 * expression, and the current resolver is wrapped in a VersionedRelativeValueReader.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.EValueType;

public class VersionNumberFormula extends VersionFormula {
	private final NumberExpression version;

	public VersionNumberFormula(IExpression referencedEntry, NumberExpression version) {
		super(referencedEntry);
		this.version = version;
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams evaluateParams) {
		// The offset is evaluated as a NUMBER on a clone, so the caller's params keep their own
		// type.
		EvaluateParams numberEvaluateParams = evaluateParams.clone().applyType(EValueType.NUMBER);
		RenrotixAmount relativeVersionVal = (RenrotixAmount) version.evaluate(numberEvaluateParams).getValue();
		// intValue() drops any fractional part, so an offset of 2.7 becomes version 2.
		int relativeVersion = relativeVersionVal.getValue().intValue();
		FormulaValueReader relativeValueReader = new VersionedRelativeValueReader(evaluateParams.getResolver(), relativeVersion);
		// Only the resolver changes. Each evaluated-value read made while the entry is evaluated
		// then goes through the versioned reader with that offset.
		return getReferencedEntry().evaluate(evaluateParams.clone().applyResolver(relativeValueReader));
	}
}
