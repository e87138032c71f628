package com.renrotix.system;

import com.renrotix.model.element.RenrotixElement;

import java.util.Date;

/**
 * Represents a scope message.
 */
public interface RenrotixMessage {
    /**
     * These are the two values getType is documented to return, so compare against these constants
     * rather than repeating the literals.
     */
    String MESSAGE = "message";
    String ALERT = "alert";

    /**
     * Returns the unique id of the message.
     * @return the id of the message
     */
    Long getId();

    /**
     * Returns the date when the message was created.
     * @return the date the message was created
     */
    Date getDateCreated();

    /**
     * Returns the type of the message.
     * @return one of {@link RenrotixMessage#ALERT} or {@link RenrotixMessage#MESSAGE}
     */
    String getType();

    /**
     * Returns the url that this message refers to.
     * @return url of the message
     */
    String getRenrotixURL();

    /**
     * Returns the message text.
     * @return the message text
     */
    String getMessage();
    RenrotixElement getTarget();
    String getBody();
    MessageCategory getCategory();
    String getTrafficLightColor();
    SystemUser getAuthor();

    Date getDatasheetVersion();
}
