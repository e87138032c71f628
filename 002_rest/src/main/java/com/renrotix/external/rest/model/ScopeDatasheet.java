/*
 * Holds one element's datasheet as six fields that the constructor sets once and the getters read
 * back, with no setters. Entries describe the fields and values carry their parsed contents,
 * matched by entry id. The tests in this module build sheets where a table entry owns several
 * values with the same id, one per row.
 */
package com.renrotix.external.rest.model;

import java.util.Date;
import java.util.List;

/**
 * The datasheet of one element at one version: its entries and their values. The lists are kept
 * as given, not copied.
 */
public class ScopeDatasheet {

    private Long elementId;
    private Long authorId;
    private Date version;
    private ScopeType type;
    private List<ScopeEntry> entries;
    /**
     * May hold more than one value per entry id; their order in this list is the row order that
     * table lookups return.
     */
    private List<ScopeValue> values;

    public ScopeDatasheet(Long elementId, Long authorId, Date version, ScopeType type, List<ScopeEntry> entries, List<ScopeValue> values) {
        this.elementId = elementId;
        this.authorId = authorId;
        this.version = version;
        this.type = type;
        this.entries = entries;
        this.values = values;
    }

    public List<ScopeEntry> getEntries() {
        return entries;
    }

    public List<ScopeValue> getValues() {
        return values;
    }

    public Date getVersion() {
        return version;
    }

    public Long getElementId() {
        return elementId;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public ScopeType getType() {
        return type;
    }

}
