/*
 * Condition that compares an element's state against a fixed EState; it has no prev/next functions
 * and becomes a filter proxy built from the string forms of its comparator and state.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewStateFilterProxy;
import com.renrotix.model.EState;

public class ViewStateCondition extends AbstractViewCondition {
	
	private final EState state;

	public ViewStateCondition(EComparator comparator, EState state) {
		super(comparator);
		this.state = state;
	}

	@Override
	public boolean containsPrevNextFunction() {
		return false;
	}

	@Override
	public ViewFilterProxy getFilter(EvaluateParams params) {
		return new ViewStateFilterProxy(getComparator().toString(), state.toString());
	}

}
