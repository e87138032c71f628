package com.renrotix.system;

import com.renrotix.JobExecutionState;
import com.renrotix.util.Clock;
import com.renrotix.util.ConcurrentCollectionUtils;
import com.renrotix.util.ScopeConfigReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The QuartzJobList is a central piece in monitoring quartz job information.
 * <p>
 * This class is thread safe per job name. This means that multiple jobs can be added regardless of the state of the
 * jobInfosPerJob at the same time. If a queue has not been initialized for the given job, it will create an empty
 * list and start adding to that.
 * <p>
 * This class logs to the "Quartz" logger.
 *
 * 
 */
public final class QuartzJobList
{
    private final static Logger logger = LoggerFactory.getLogger("Quartz");

    /**
     * Each list keeps insertion order and is the monitor for its own contents and for waiters
     * woken in notifyJobListListeners.
     */
    private final ConcurrentMap<String, List<JobInformation>> jobInfosPerJob;

    private final ScopeConfigReader config;

    public QuartzJobList(ScopeConfigReader config)
    {
        this.jobInfosPerJob = new ConcurrentHashMap<>();
        this.config = config;
    }

    public JobInformation addJobInfo(String fullJobName, String group, Date scheduledTime)
    {
        JobInformation newJobInfo = new JobInformation(fullJobName, group, scheduledTime);

        // The helper receives JobInformation::isFinished and the configured per-job queue size;
        // threads waiting on this list are woken by notifyJobListListeners whenever a job of this
        // name ends.
        List<JobInformation> jobs = ConcurrentCollectionUtils.getOrCreateList(jobInfosPerJob, fullJobName);
        ConcurrentCollectionUtils.addOrWaitToFIFOList(jobs, newJobInfo, JobInformation::isFinished,
                config.getQuartzQueueSizePerJob());

        return newJobInfo;
    }

    public void jobFinishedSuccessfully(JobInformation finishedJob)
    {
        if (finishedJob == null)
        {
            return;
        }

        // Locking the job makes end time, status and progress change together for readers that
        // also lock it; notifyAll wakes threads waiting on this job.
        synchronized (finishedJob)
        {
            logger.debug("Job finished successfully for job {} with id {}", finishedJob.getName(), finishedJob.getId());
            finishedJob.setEndTime(Clock.getNOW());
            finishedJob.setStatus(JobExecutionState.NOTRUNNING);
            finishedJob.setProgress(1f);
            finishedJob.notifyAll();
        }

        // Runs after the job's monitor is released, except when called from
        // finishSuccessfullyIfNotFinished, which still holds it.
        notifyJobListListeners(finishedJob);
    }

    public void jobFailed(JobInformation failedJob)
    {
        if (failedJob == null)
        {
            return;
        }

        synchronized (failedJob)
        {
            logger.debug("Job failed for job {} with id {}", failedJob.getName(), failedJob.getId());
            failedJob.setEndTime(Clock.getNOW());
            failedJob.setStatus(JobExecutionState.NOTRUNNING);
            failedJob.setProgress(1f);
            // Failure differs from success only by the aborted flag; both set an end time, status
            // NOTRUNNING and progress 1.
            failedJob.setAborted(true);
            failedJob.notifyAll();
        }

        notifyJobListListeners(failedJob);
    }

    /**
     * Job finished. Notify the all the jobs in the same quartz list, so that
     * their wait statements will be released.
     *
     * @param finishedJob
     */
    private void notifyJobListListeners(JobInformation finishedJob)
    {
        // Looked up by the job's name, which addJobInfo used as the map key.
        List<JobInformation> associatedList = jobInfosPerJob.get(finishedJob.getName());
        if (associatedList == null)
        {
            return;
        }
        synchronized (associatedList)
        {
            associatedList.notifyAll();
        }
    }

    public void addMessageToJob(JobInformation job, JobInfoMessage message)
    {
        if (job == null || message == null)
        {
            return;
        }

        synchronized (job)
        {
            job.addMessage(message);
        }
    }

    public void incrementProgress(JobInformation job, float increment)
    {
        if (job == null)
        {
            return;
        }

        synchronized (job)
        {
            job.incrementProgress(increment);
        }
    }

    /**
     * Marks the job as finished successfully unless it has already finished.
     *
     * @param jobInfo
     */
    public void finishSuccessfullyIfNotFinished(JobInformation jobInfo)
    {
        if (jobInfo == null)
        {
            return;
        }

        // The check and the finish happen under one monitor, so concurrent callers finish the job
        // only once; the nested lock in jobFinishedSuccessfully is reentrant.
        synchronized (jobInfo)
        {
            // if the job is finished, do not finish the job.
            if (jobInfo.getEndTime() == null)
            {
                jobFinishedSuccessfully(jobInfo);
            }
        }
    }

    public void signalJobStarted(JobInformation jobInfo)
    {
        if (jobInfo == null)
        {
            return;
        }

        synchronized (jobInfo)
        {
            jobInfo.setStatus(JobExecutionState.RUNNING);

            // Wakes threads waiting on this job's monitor for the start.
            jobInfo.notifyAll();
        }
    }

    public JobInformation findJobInformation(Long jobId)
    {
        for (Map.Entry<String, List<JobInformation>> jobsPerJobName : jobInfosPerJob.entrySet())
        {
            List<JobInformation> jobs = jobsPerJobName.getValue();
            synchronized (jobs)
            {
                // Searches every list and returns null when no job has this id. findFirst keeps
                // list order even on a parallel stream.
                JobInformation jobInfo = jobs.stream().parallel()
                        .filter((job) -> job.getId().equals(jobId)).findFirst().orElse(null);
                if (jobInfo != null)
                {
                    return jobInfo;
                }

            }
        }
        return null;
    }

    public boolean isFinished(JobInformation jobInfo)
    {
        if (jobInfo == null)
        {
            return false;
        }
        synchronized (jobInfo)
        {
            return jobInfo.getEndTime() != null;
        }
    }


    public List<JobInformation> findAllJobs()
    {
        // Copies list contents name by name, so the result is not one atomic snapshot across
        // names; the JobInformation objects are shared, not copied.
        List<JobInformation> allJobs = new ArrayList<>();
        for (Map.Entry<String, List<JobInformation>> jobs : jobInfosPerJob.entrySet())
        {
            synchronized (jobs.getValue())
            {
                allJobs.addAll(jobs.getValue());
            }
        }

        return allJobs;
    }

    /**
     * Find all the Quartz jobs currently logged for a certain *named* Quartz job.
     * 
     * E.g. the execution logs for all the CRON jobs with id = 1 will be returned by this method.
     * 
     * @param fullJobName
     * @return
     */
    public List<JobInformation> findAllJobsFor(String fullJobName)
    {
        List<JobInformation> jobs = jobInfosPerJob.get(fullJobName);
        if (jobs == null)
        {
            // Unknown names yield an immutable empty list; known names yield a copy that callers
            // may change without affecting this list.
            return Collections.emptyList();
        }
        synchronized (jobs)
        {
            return new ArrayList<>(jobs);
        }

    }

    /**
     * Find all the most recent quartz jobs per Quartz job.
     * <p>
     * The most recent means the most recently added running job or, if none is running, the most recently added job.
     *
     * @return
     */
    public List<JobInformation> findMostRecentJobs()
    {
        List<JobInformation> mostRecentJobs = new ArrayList<>();
        for (Map.Entry<String, List<JobInformation>> jobsPerJobName : jobInfosPerJob.entrySet())
        {
            List<JobInformation> jobs = jobsPerJobName.getValue();
            synchronized (jobs)
            {
                if (jobs.size() > 0)
                {
                    // jobs are in insertion order so it better to get the running jobs in reverse order.
                    List<JobInformation> reverseOrder = new ArrayList<>(jobs);
                    Collections.reverse(reverseOrder);

                    // On the reversed copy, findFirst returns the last-added running job; it keeps
                    // encounter order even on a parallel stream.
                    JobInformation latestRunning =
                            reverseOrder.stream().parallel().filter(JobInformation::isRunning)
                                    .findFirst().orElse(null);
                    if (latestRunning != null)
                    {
                        mostRecentJobs.add(latestRunning);
                    }
                    else
                    {
                        // No job is running, so the last-added job is taken.
                        mostRecentJobs.add(jobs.get(jobs.size() - 1));
                    }
                }
            }
        }
        return mostRecentJobs;
    }

    public boolean hasGroupException(String group)
    {
        // A group can span several job names, so every list is scanned.
        for (Map.Entry<String, List<JobInformation>> jobsPerJobName : jobInfosPerJob.entrySet())
        {
            List<JobInformation> jobs = jobsPerJobName.getValue();
            synchronized (jobs)
            {
                if (jobs.stream().parallel()
                        .anyMatch((jobInfo) -> jobInfo.getGroup().equals(group) && jobInfo.isContainsException()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasGroupUnfinishedJobs(String group)
    {
        for (Map.Entry<String, List<JobInformation>> jobsPerJobName : jobInfosPerJob.entrySet())
        {
            List<JobInformation> jobs = jobsPerJobName.getValue();
            synchronized (jobs)
            {
                if (jobs.stream().parallel()
                        .anyMatch((jobInfo) -> jobInfo.getGroup().equals(group) && !jobInfo.isFinished()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public List<JobInfoMessage> getMessages(JobInformation jobInfo)
    {
        if (jobInfo == null)
        {
            return Collections.emptyList();
        }

        synchronized (jobInfo)
        {
            // Returns a copy taken under the job's monitor, so callers can iterate while messages
            // are still being added.
            return new ArrayList<>(jobInfo.getMessages());

        }
    }


    public void clear()
    {
        // Only the map is emptied; JobInformation objects already handed out keep working, and
        // threads waiting on the old lists are not notified.
        jobInfosPerJob.clear();
    }
}
