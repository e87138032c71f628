package com.renrotix.system;

/**
 * Implementation of {@link UserTaskProgressCalculator} capable of handling three sub-tasks which are carried out one
 * after the other, where the second subtask has the same length as the first subtask. It can
 * be used to compute progress for tasks involving copies, for example, if the first subtask is to copy fields to
 * several tables and the second one is to write to the respective datasheets.
 * <p>
 * 
 * Note that it is assumed that for every copy operation subtask a respective "write to datasheet" subtask exists as
 * accounted for when the {@link MultiTargetCopyTaskProgressCalculator} is {@link #MultiTargetCopyTaskProgressCalculator(int, float, float)
 * constructed}.
 * 
 * 
 */
public class MultiTargetCopyTaskProgressCalculator implements UserTaskProgressCalculator
{
    /**
     * The particular work subtask to be completed next. They need to be carried out one after the
     * other.
     * 
     *
     */
    private enum SUBTASK_STATE
    {
        COPY, DATASHEET_WRITE, REMAINING, FINISHED;
    }

    private int totalCopyOperations;

    private int currentCopyOperations;

    private int datasheetWriteOperations;

    private float progressPerCopyOperation;

    private float progressDatasheetWriteOperation;

    private float progressPerDatasheetOperation;

    private float progressRemainingOperation;

    private SUBTASK_STATE state;

    /**
     * Constructor. Given the relative share of the total user task covered by the copy operations and by the
     * datasheet write operations, the remaining share is assigned to the last subtask.
     * @param totalCopyTargets
     * @param copyPartWeight
     * @param writeDatasheetPartWeight
     */
    public MultiTargetCopyTaskProgressCalculator(int totalCopyTargets, float copyPartWeight,
            float writeDatasheetPartWeight)
    {
        // totalCopyTargets must be positive: with 0, the per-operation shares below become
        // infinite or NaN under float division.
        totalCopyOperations = totalCopyTargets;
        currentCopyOperations = 0;
        datasheetWriteOperations = 0;
        // Example: 4 targets, copy weight 0.4 and write weight 0.4 give 0.1 per copy, 0.1 per
        // datasheet write and 0.2 for the remaining subtask.
        progressPerCopyOperation = copyPartWeight / totalCopyTargets;
        progressDatasheetWriteOperation = writeDatasheetPartWeight;
        progressPerDatasheetOperation = writeDatasheetPartWeight / totalCopyTargets;
        progressRemainingOperation = 1 - copyPartWeight - writeDatasheetPartWeight;
        state = SUBTASK_STATE.COPY;
    }

    /**
     * Informs the calculator that the given number of copy operations is finished, thereby updating its state and
     * returning the progress generated for the particular user task.
     *
     * @param numberOfCopyOperations
     * @return
     */
    public float copyOperationsFinished(int numberOfCopyOperations)
    {
        currentCopyOperations += numberOfCopyOperations;
        adaptState();
        // The returned share is proportional to the count passed in, whatever the current state.
        return progressPerCopyOperation * numberOfCopyOperations;
    }

    public float datasheetWriteOperationsFinished(int numberOfDatasheetWriteOperations)
    {
        this.datasheetWriteOperations += numberOfDatasheetWriteOperations;
        adaptState();
        return progressPerDatasheetOperation * numberOfDatasheetWriteOperations;
    }

    @Override
    public float subTaskFinished()
    {
        // In FINISHED no branch applies, so 0 is returned.
        float progress = 0;
        if (state == SUBTASK_STATE.COPY)
        {
            this.currentCopyOperations++;
            progress = progressPerCopyOperation;
        }
        else if (state == SUBTASK_STATE.DATASHEET_WRITE)
        {
            // Marks the whole write phase done at once and returns the weight of the writes not
            // yet reported via datasheetWriteOperationsFinished.
            progress = progressDatasheetWriteOperation - progressPerDatasheetOperation * datasheetWriteOperations;
            datasheetWriteOperations = totalCopyOperations;
        }
        else if (state == SUBTASK_STATE.REMAINING)
        {
            progress = progressRemainingOperation;
        }
        adaptState();
        return progress;
    }

    /**
     * Advances at most one state per call, and only when a count equals the total exactly;
     * REMAINING always moves to FINISHED on the next call.
     */
    private void adaptState()
    {
        if (state == SUBTASK_STATE.COPY && this.currentCopyOperations == this.totalCopyOperations)
        {
            state = SUBTASK_STATE.DATASHEET_WRITE;
        }
        else if (state == SUBTASK_STATE.DATASHEET_WRITE && this.datasheetWriteOperations == this.totalCopyOperations)
        {
            state = SUBTASK_STATE.REMAINING;
        }
        else if (state == SUBTASK_STATE.REMAINING)
        {
            state = SUBTASK_STATE.FINISHED;
        }
    }

}
