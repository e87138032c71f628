package com.renrotix.model;

/**
 * A stored configuration value by name. A new config has no id until it is persisted.
 */
public class Config {

    private Long id;
    private final String name;
    private String value;

    public Config(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
