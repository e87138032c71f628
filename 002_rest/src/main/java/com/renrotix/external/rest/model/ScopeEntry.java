package com.renrotix.external.rest.model;

/**
 * An entry of a datasheet. Values of a table-column entry form a list, see FastScopeDatasheet.
 */
public class ScopeEntry {

    private Long id;
    private String name;
    private Boolean isTableColumn;
    private ScopeEntryType type;

    public ScopeEntry(Long id, String name, Boolean isTableColumn, ScopeEntryType type) {
        this.id = id;
        this.name = name;
        this.isTableColumn = isTableColumn;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsTableColumn() {
        return isTableColumn;
    }

    public ScopeEntryType getType() {
        return type;
    }

}
