/*
 * Mutable record of one user action: the controller and action names, plus their parameters as a
 * JSON string that this class never parses.
 */
package com.renrotix.system;

import java.util.Date;

/**
 * A recorded user action: the controller and action called and their parameters as a JSON object.
 */
public class RecordedScopeAction {

    /**
     * id and dateCreated have getters but no setters. On an object made with new they stay null,
     * because this class offers no way to set them.
     */
    private Long id;
    private String controller;
    private String action;
    private String params;
    private Date dateCreated;

    public Long getId() {
        return id;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Date getDateCreated() {
        return dateCreated;
    }
}
