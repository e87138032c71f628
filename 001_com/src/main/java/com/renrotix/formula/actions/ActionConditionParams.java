package com.renrotix.formula.actions;

/**
 * Condition parameters of a formula action. Only the default is used, which every
 * action parameter object falls back to, so there is a single shared instance.
 */
public final class ActionConditionParams {

    public static final ActionConditionParams DEFAULT_ACTION_CONDITION_PARAMS = new ActionConditionParams();

    private ActionConditionParams() {
    }
}
