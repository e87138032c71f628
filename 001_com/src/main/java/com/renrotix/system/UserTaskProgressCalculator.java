package com.renrotix.system;

/**
 * Used within a {@link UserTriggeredTask} to calculate the progress of a
 * task that consists of several smaller sub-tasks.
 */
public interface UserTaskProgressCalculator {

    /**
     * Returns the progress increment of a {@link UserTriggeredTask}.
     * @return progress increment
     */
    float subTaskFinished();

}
