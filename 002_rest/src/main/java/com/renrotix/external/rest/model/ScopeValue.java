package com.renrotix.external.rest.model;

import java.util.Date;

/**
 * One value of a datasheet entry, already parsed by its ScopeEntryType. The timestamp may be null
 * when the server's timestamp could not be parsed.
 */
public class ScopeValue {

    private Long entryId;
    private Object value;
    private EntryValueState state;
    private Boolean isFormula;
    private Date timestamp;

    public ScopeValue(Long entryId, Object value, EntryValueState state, Boolean isFormula, Date timestamp) {
        this.entryId = entryId;
        this.value = value;
        this.state = state;
        this.isFormula = isFormula;
        this.timestamp = timestamp;
    }

    public Long getEntryId() {
        return entryId;
    }

    public Object getValue() {
        return value;
    }

    public EntryValueState getState() {
        return state;
    }

    public Boolean getIsFormula() {
        return isFormula;
    }

    public Date getTimestamp() {
        return timestamp;
    }

}
