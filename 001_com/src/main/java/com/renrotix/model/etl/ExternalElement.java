package com.renrotix.model.etl;

/**
 * An element known to an external system by its external id.
 */
public class ExternalElement {

    private String externalID;

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }
}
