/*
 * Holds the target state of a set-state action with its condition params; a null condition params
 * argument is replaced by the default, so getActionConditionParams never returns null, while the
 * state stays changeable through its setter.
 */
package com.renrotix.formula.actions;

import com.renrotix.model.EState;

public class SetStateActionParameters {
	private EState state;
	private final ActionConditionParams actionConditionParams;

	public SetStateActionParameters(final EState state, final ActionConditionParams actionConditionParams) {
		this.state = state;
		this.actionConditionParams = actionConditionParams != null ? actionConditionParams : ActionConditionParams.DEFAULT_ACTION_CONDITION_PARAMS;
	}

	public SetStateActionParameters(final EState state) {
		this(state, ActionConditionParams.DEFAULT_ACTION_CONDITION_PARAMS);
	}

	public EState getState() {
		return this.state;
	}

	public void setState(final EState state) {
		this.state = state;
	}

	public ActionConditionParams getActionConditionParams() {
		return actionConditionParams;
	}
}
