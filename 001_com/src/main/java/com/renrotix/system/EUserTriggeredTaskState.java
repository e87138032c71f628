/*
 * Lists the states a user-triggered task reports: running, succeeded or failed.
 */
package com.renrotix.system;

public enum EUserTriggeredTaskState {
    RUNNING,
    SUCCESS,
    FAILED
}
