package com.renrotix.datasheet.button.actionbutton.setvalue;

import com.renrotix.datasheet.button.actionbutton.ActionButtonConfig;

/**
 * Settings of a set-value button: the value (a formula or the stored JSON of a value) it writes
 * into the entry, and at which element, e.g. {"entryId": 5, "value": "\"done\"", "targetRelation":
 * "THIS"}. LINKS also names the element links entry ("linkEntryId"), ABSOLUTE the element
 * ("elementId").
 */
public class SetValueConfig extends ActionButtonConfig {

    public SetValueConfig(String json) {
        super(json);
    }

    /**
     * @return the relation of the target element to the button's element, THIS if none is set
     */
    public ESetValueTargetRelation getTargetRelation() {
        String relation = getString("targetRelation");
        return relation != null ? ESetValueTargetRelation.valueOf(relation) : ESetValueTargetRelation.THIS;
    }

    public Long getEntryId() {
        return getLong("entryId");
    }

    public String getValue() {
        return getString("value");
    }

    public Long getLinkEntryId() {
        return getLong("linkEntryId");
    }

    public Long getElementId() {
        return getLong("elementId");
    }
}
