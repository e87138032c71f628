package com.renrotix.external.rest.model;

/**
 * A link from a value to an element or an attachment, named as the server sent it.
 */
public class TypedScopeEntity {

    private Long id;
    private String name;
    private ScopeEntityType type;

    public TypedScopeEntity(Long id, String name, ScopeEntityType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ScopeEntityType getType() {
        return type;
    }

}
