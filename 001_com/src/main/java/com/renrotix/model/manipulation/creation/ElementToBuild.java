/*
 * Carries what is needed to create one element: the element description to build, its initial
 * datasheet values, a layout id and a template id. It can be filled from a parameter map or from a
 * description plus a layout alone, and is read back only through getters.
 */
package com.renrotix.model.manipulation.creation;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.proxy.RenrotixElementDescription;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ElementToBuild<T extends RenrotixElementDescription> {

    private T toBuild;
    private List<DatasheetEntryValue> initialValues;
    private Long layoutId;
    private Long templateId;

    /**
     * Reads the four values by the keys "toBuild", "initialValues", "layoutId" and "templateId". A
     * missing key leaves that field null, and a value of an unexpected class fails with
     * ClassCastException.
     */
    public ElementToBuild(Map<String, Object> params) {
        toBuild = (T) params.get("toBuild");
        initialValues = (List<DatasheetEntryValue>) params.get("initialValues");
        layoutId = (Long) params.get("layoutId");
        templateId = (Long) params.get("templateId");
    }

    /**
     * Uses -1 as the template id and an immutable empty list of initial values, so neither getter
     * returns null for this form.
     */
    public ElementToBuild(T toBuild, Long layoutId) {
        this.toBuild = toBuild;
        this.layoutId = layoutId;
        this.templateId = -1L;
        this.initialValues = Collections.emptyList();
    }

    public List<DatasheetEntryValue> getInitialValues() {
        return initialValues;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public T getToBuild() {
        return toBuild;
    }

}
