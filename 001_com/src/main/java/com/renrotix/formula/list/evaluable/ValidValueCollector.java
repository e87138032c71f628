/*
 * Records element, entry and value triples in a mutable list, which callers read afterwards
 * through the getter. The aggregation mode decides which calls are recorded.
 */
package com.renrotix.formula.list.evaluable;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public class ValidValueCollector implements EvaluableItem
{

	private final EAggregationEvaluation aggregationEvaluation;
	private List<List> values = new ArrayList<>();

	public ValidValueCollector(EAggregationEvaluation aggregationEvaluation)
	{
		this.aggregationEvaluation = aggregationEvaluation;
	}

	@Override
	public void evaluate(RenrotixElement element, DatasheetEntry entry, ScalarValueWithState value)
	{
		// In STRICT mode every call is recorded whatever its state; in any other mode only values
		// whose state is VALID are kept.
		if (aggregationEvaluation == EAggregationEvaluation.STRICT || value.getState()
				.equals(EntryValueState.VALID))
		{
			// Each record is an immutable three-element list in the order element, entry, value;
			// List.of throws NullPointerException if any of them is null.
			values.add(List.of(element, entry, value));
		}
	}

	public List<List> getValues()
	{
		return values;
	}

	public void setValues(List<List> values)
	{
		this.values = values;
	}
}
