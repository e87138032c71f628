package com.renrotix.system;

/**
 * Enum describing the possible webhook events.
 * 
 *
 */
public enum EWebhookEvent {
    
    /**
     * Webhook is called based on a cron time expression.
     */
    CRON,
    
    /**
     * Webhook is called if a particular part of a datasheet changes.
     */
    VALUE_CHANGE,
    
    /**
     * Webhook is called on server startup.
     */
    SERVER_STARTED;

}
