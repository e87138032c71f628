package com.renrotix.system;

import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Represents a task triggered by a {@link SystemUser} whose state and progress can be tracked.
 */
public class UserTriggeredTask {
    /**
     * Shared by all tasks in the JVM. Ids start at 0 and are unique only within one run; equals
     * and hashCode depend on them.
     */
    private static final AtomicLong TASK_ID_COUNTER = new AtomicLong(0L);
    private final long taskId;
    private final long userId;
    private final long elementId;
    private final long entryId;
    private final String action;
    private final String context;
    private final Date startDate;
    private String payload;
    private EUserTriggeredTaskState state;
    private Date finishedDate = null;
    /**
     * Volatile so that getProgress, which is not synchronized, sees writes made by other threads.
     */
    private volatile float progress;
    private MultiTargetCopyTaskProgressCalculator copyProgressCalculator;


    /**
     * A null element or entry becomes -1, which the print methods treat as not set.
     */
    public UserTriggeredTask(final SystemUser user, final RenrotixElement element, DatasheetEntry entry, String payload
            , Date startDate) {
        this(user, element != null ? element.getId() : -1, entry != null ? entry.getId() : -1, payload,
                startDate);
    }

    public UserTriggeredTask(final SystemUser user, final long elementId, final long entryId, String payload,
                             Date startDate) {
        this.taskId = TASK_ID_COUNTER.getAndIncrement();
        // The user must be non-null; only its id is kept.
        this.userId = user.getId();
        this.elementId = elementId;
        this.entryId = entryId;
        this.action = null;
        this.context = null;
        this.startDate = startDate;
        this.payload = payload;
        this.setProgress(0.0f);
        this.setState(EUserTriggeredTaskState.RUNNING);
    }

    public UserTriggeredTask(final SystemUser user, final String context, final String action, String payload,
                             Date startDate) {
        this.taskId = TASK_ID_COUNTER.getAndIncrement();
        this.userId = user.getId();
        this.elementId = -1;
        this.entryId = -1;
        this.context = context;
        this.action = action;
        this.startDate = startDate;
        this.payload = payload;
        this.setProgress(0.0f);
        this.setState(EUserTriggeredTaskState.RUNNING);
    }

    public Long getTaskId() {
        return taskId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getElementId() {
        return elementId;
    }

    public Long getEntryId() {
        return entryId;
    }

    public String getAction() {
        return action;
    }

    public String getContext() {
        return context;
    }

    public Date getStartDate() {
        return startDate;
    }

    public synchronized String getPayload() {
        return payload;
    }

    public synchronized void setPayload(String value) {
        this.payload = value;
    }

    /**
     * Package-private; a finished date that is not null is what makes isFinished true.
     */
    synchronized void setFinishedDate(Date finishedDate) {
        this.finishedDate = finishedDate;
    }

    public synchronized Date getFinishedDate() {
        return finishedDate;
    }

    public synchronized boolean isFinished() {
        return finishedDate != null;
    }

    public float getProgress() {
        return progress;
    }

    public synchronized EUserTriggeredTaskState getState() {
        return state;
    }

    public synchronized void setState(EUserTriggeredTaskState state) {
        this.state = state;
    }

    /**
     * Increments the current progress calculation (within [0..1]) of the
     * {@link UserTriggeredTask}.
     *
     * @param increment increment number (will be internally capped at 1.0).
     */
    public synchronized void incrementProgress(final float increment) {
        // Capped only from above. For example, 0.8 + 0.3 gives 1.0, while negative increments are
        // not floored at 0.
        progress += increment;
        if (progress > 1.0f) {
            progress = 1.0f;
        }
    }

    /**
     * Prepares this task for copy progress calculation by initializing
     * this task's <code>copyProgressCalculator</code>.
     *
     * @param numCopyTargets All target datasheets that a copy operation
     *                       will be executed on.
     */
    public void initCopyProgress(final int numCopyTargets) {
        // This must run before the incrementCopy methods, which use the calculator and throw
        // NullPointerException while it is null.
        this.copyProgressCalculator = new MultiTargetCopyTaskProgressCalculator(
                numCopyTargets,
                0.4f,
                0.5f
        );
    }

    /**
     * Increment the progress for having executed a number of copy operations.
     *
     * @param numberOfCopyOperations Number of copy operations that were executed.
     */
    public void incrementCopyElementProgress(final int numberOfCopyOperations) {
        this.incrementProgress(this.copyProgressCalculator.copyOperationsFinished(numberOfCopyOperations));
    }

    /**
     * Increment the progress for having executed a number of write operations
     * on the target datasheets.
     *
     * @param numberOfDatasheetWriteOperations Number of datasheet write operations
     *                                         that were executed.
     */
    public void incrementCopyDatasheetProgress(final int numberOfDatasheetWriteOperations) {
        this.incrementProgress(this.copyProgressCalculator.datasheetWriteOperationsFinished(numberOfDatasheetWriteOperations));
    }

    /**
     * Sets the progress to the new value. This is a pure
     * setter function, no capping of the progress to 1.0
     * is being done.
     *
     * @param progress New progress calculation.
     */
    public synchronized void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || this.getClass() != o.getClass()) {
            return false;
        }
        UserTriggeredTask that = (UserTriggeredTask)o;
        return this.taskId == that.taskId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does, so it stays consistent
        // with equals on taskId.
        return (int)(this.taskId ^ (this.taskId >>> 32));
    }

    /**
     * Returns a CSS classname depending on the state of this task.
     * @return the CSS class
     */
    public String printStateCssClass() {
        // Every other state, RUNNING included, gets "d-none" and shows no icon.
        if(this.state == EUserTriggeredTaskState.SUCCESS) {
            return "bi-check-circle-fill icon-green";
        } else if(this.state == EUserTriggeredTaskState.FAILED) {
            return "bi-dash-circle-fill icon-red";
        } else {
            return "d-none";
        }
    }

    /**
     * Returns the context of this task: the name of its element if one is set, otherwise the context string.
     * @param nameCache the nameCache used to get the name connected with a RenrotixElement id
     * @return the context String
     */
    public String printContext(NameCache nameCache) {
        // Ids of zero or below, including the -1 set by the constructors, fall back to the plain
        // context string, which may be null.
        if(this.elementId > 0L) {
            return nameCache.fetchElementName(this.elementId);
        } else {
            return this.context;
        }
    }

    /**
     * Returns the action of this task: the title of its entry if one is set, otherwise the action string.
     * @param nameCache the nameCache used to get the name connected with a DatasheetEntry id
     * @return the action String
     */
    public String printAction(NameCache nameCache) {
        // Ids of zero or below fall back to the action string, which is null for tasks built with
        // element and entry ids.
        if(this.entryId > 0L) {
            return nameCache.fetchEntryTitle(this.entryId);
        } else {
            return this.action;
        }
    }
}
