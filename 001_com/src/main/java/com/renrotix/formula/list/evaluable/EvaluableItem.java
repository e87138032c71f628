/*
 * Contract for one step in list evaluation: each step receives an element, its datasheet entry and
 * the value computed so far.
 */
package com.renrotix.formula.list.evaluable;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

public interface EvaluableItem
{
	void evaluate(RenrotixElement element, DatasheetEntry entry, ScalarValueWithState previousValue);
}
