/*
 * Formula node that can be evaluated to a value with state, adding evaluate to the shared formula
 * element contract.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.list.IFormulaElement;

public interface IExpression extends IFormulaElement{

	ScalarValueWithState evaluate(EvaluateParams params);
	
}
