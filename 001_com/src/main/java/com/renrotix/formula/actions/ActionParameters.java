/*
 * Holds the optional parameters of an action: a category, free text and condition message params.
 * Instances come only through the static factories, each of which sets just the fields it names
 * and leaves the rest null. Every field also has a setter, so values can change after creation.
 */
package com.renrotix.formula.actions;

public class ActionParameters {
    private String category;
    private String freeText;
    private ActionConditionParams conditionMessageParams;

    /**
     * Private, so the factory methods below are the only way to build an instance.
     */
    private ActionParameters(String category, String freeText, ActionConditionParams conditionMessageParams) {
        this.category = category;
        this.freeText = freeText;
        this.conditionMessageParams = conditionMessageParams;
    }

    /**
     * For example, createWithFreeText("x") leaves category and conditionMessageParams null, so
     * callers must null-check those getters.
     */
    public static ActionParameters createWithFreeText(String freeText) {
        return new ActionParameters(null, freeText, null);
    }

    public static ActionParameters createWithCategory(String category) {
        return new ActionParameters(category, null, null);
    }

    public static ActionParameters createWithCategoryAndFreeText(String category, String freeText) {
        return new ActionParameters(category, freeText, null);
    }

    public static ActionParameters createWithConditionMessageParams(ActionConditionParams conditionMessageParams) {
        return new ActionParameters(null, null, conditionMessageParams);
    }

    /**
     * Sets all three fields in one call, and any of them may be passed as null.
     */
    public static ActionParameters create(String category, String freeText, ActionConditionParams conditionMessageParams) {
        return new ActionParameters(category, freeText, conditionMessageParams);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFreeText() {
        return freeText;
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public ActionConditionParams getConditionMessageParams() {
        return conditionMessageParams;
    }

    public void setConditionMessageParams(ActionConditionParams conditionMessageParams) {
        this.conditionMessageParams = conditionMessageParams;
    }
}
