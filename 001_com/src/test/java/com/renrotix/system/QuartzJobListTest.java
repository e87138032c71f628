/*
 * Checks that QuartzJobList tracks the progress of a job run and caps the runs kept per job name
 * at 10. An eleventh addJobInfo for "CronJob.1" runs on another thread and must block until a run
 * ends, while a job with another name is added at once.
 */
package com.renrotix.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.util.ScopeConfigReader;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class QuartzJobListTest {

	@Test
	void tracksProgressAndHoldsANewRunOfAJobUntilOneOfItsTenRunsEnds() throws Exception {
		// Without a config table the queue size per job name is the default, 10.
		QuartzJobList jobs = new QuartzJobList(new ScopeConfigReader(() -> null));
		JobInformation first = jobs.addJobInfo("CronJob.1", "cron", new Date());
		jobs.signalJobStarted(first);
		jobs.incrementProgress(first, 0.25f);
		assertEquals(0.25f, first.getProgress());
		assertTrue(jobs.hasGroupUnfinishedJobs("cron"));
		// Nine more runs join the first, which fills the ten places for "CronJob.1".
		for (int i = 1; i < 10; i++) {
			jobs.addJobInfo("CronJob.1", "cron", new Date());
		}

		CompletableFuture<JobInformation> eleventh = CompletableFuture.supplyAsync(() -> jobs.addJobInfo("CronJob.1", "cron", new Date()));
		JobInformation otherJob = jobs.addJobInfo("CronJob.2", "cron", new Date());
		// The 300 ms pause gives the blocked call time to finish if it were not held; it does not
		// prove it is held.
		Thread.sleep(300);
		assertFalse(eleventh.isDone());

		// A failed run is marked aborted, its progress set to 1 and it is removed, which frees the
		// place the waiting call takes.
		jobs.jobFailed(first);
		JobInformation added = eleventh.get(5, TimeUnit.SECONDS);
		List<JobInformation> runs = jobs.findAllJobsFor("CronJob.1");
		assertEquals(10, runs.size());
		assertFalse(runs.contains(first));
		// The released call's run is appended last, at index 9 of the ten.
		assertEquals(added, runs.get(9));
		assertTrue(first.isAborted());
		assertEquals(1f, first.getProgress());
		assertEquals(otherJob, jobs.findJobInformation(otherJob.getId()));
	}
}
