/*
 * Appends every incoming value to a list in call order; callers read it back through the getter,
 * and element and entry are ignored.
 */
package com.renrotix.formula.list.evaluable;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public class ValueCollector implements EvaluableItem
{

	private List<ScalarValueWithState> values = new ArrayList<>();

	@Override
	public void evaluate(RenrotixElement element, DatasheetEntry entry, ScalarValueWithState value)
	{
		// No state filtering: duplicates and non-valid values are kept as received.
		values.add(value);
	}

	public List<ScalarValueWithState> getValues()
	{
		return values;
	}

	public void setValues(List<ScalarValueWithState> values)
	{
		this.values = values;
	}
}
