/*
 * Checks that UserTriggeredTaskList sums progress updates and caps running tasks per user at 10.
 * An eleventh task for the same user, added on another thread, must block until one of the user's
 * tasks ends, while another user's task is added at once.
 */
package com.renrotix.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.util.ScopeConfigReader;

import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class UserTriggeredTaskListTest {

	@Test
	void tracksProgressAndHoldsANewTaskOfAUserUntilOneOfTheirTenTasksEnds() throws Exception {
		// Without a config table the maximum per user is the default, 10.
		UserTriggeredTaskList tasks = new UserTriggeredTaskList(new ScopeConfigReader(() -> null));
		SystemUser ann = user(1L);
		// This task is tied to element id 10 and entry id 20, the ids used by the lookup at the
		// end; the others use the overload with two strings.
		UserTriggeredTask first = tasks.addTask(ann, 10L, 20L, new Date());
		tasks.updateTask(first.getTaskId(), 0.5f);
		tasks.updateTask(first.getTaskId(), 0.25f);
		// Updates add up: 0.5 plus 0.25 gives 0.75.
		assertEquals(0.75f, first.getProgress());
		for (int i = 1; i < 10; i++) {
			tasks.addTask(ann, "bulk", "copy", new Date());
		}

		CompletableFuture<UserTriggeredTask> eleventh = CompletableFuture.supplyAsync(() -> tasks.addTask(ann, "bulk", "copy", new Date()));
		// The second user has no running tasks, so this call is not held by the first user's
		// limit.
		UserTriggeredTask bobsTask = tasks.addTask(user(2L), "bulk", "copy", new Date());
		Thread.sleep(300);
		assertFalse(eleventh.isDone());
		// While the eleventh call waits, the first user still has exactly ten running tasks.
		assertEquals(10, tasks.findRunningTasksByUser(1L).size());

		// Finishing a task frees a place, the waiting call adds its task, and the first user's
		// count is ten again.
		tasks.taskFinished(first);
		UserTriggeredTask added = eleventh.get(5, TimeUnit.SECONDS);
		assertEquals(10, tasks.getUserTaskCount(1L));
		assertTrue(tasks.findRunningTasksByUser(1L).contains(added));
		assertFalse(tasks.findTasksByUserIdAndElementIdAndEntryId(1L, 10L, 20L).contains(first));
		assertEquals(1, tasks.findRunningTasksByUser(2L).size());
		assertEquals(bobsTask, tasks.findRunningTasksByUser(2L).get(0));
	}

	private static SystemUser user(Long id) {
		SystemUser user = new SystemUser();
		user.setId(id);
		return user;
	}
}
