/*
 * Keeps a queue of user-triggered tasks for each user, in a concurrent map keyed by user id, with
 * each list created on first use. The addTask overloads build a task and pass it, together with a
 * finished check and the configured per-user maximum, to ConcurrentCollectionUtils. taskFinished
 * stamps the finish date and full progress, then notifies on that user's list so that one thread
 * waiting on the list's monitor can continue. updateTask and getPayload search every user's list
 * for a task id. The query methods filter a single user's list while holding its lock.
 */
package com.renrotix.system;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.Clock;
import com.renrotix.util.ConcurrentCollectionUtils;
import com.renrotix.util.ScopeConfigReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UserTriggeredTaskList
	{
		private static final Logger logger = LoggerFactory.getLogger(UserTriggeredTaskList.class);

		/** Key is userId. Each value represents a list that is handled like a FIFO list */
		private ConcurrentMap<Long, List<UserTriggeredTask>> tasksPerUser;

		/**
		 * Supplies the per-user task limit, which is read again on each add, so a changed setting
		 * applies to the next add.
		 */
		private final ScopeConfigReader config;

		public UserTriggeredTaskList(ScopeConfigReader config)
			{
				// clear runs before config is assigned, which works because it only installs a
				// fresh empty map and does not use config.
				clear();

				this.config = config;
			}

		public void clear()
			{
				// Replaces the map instead of emptying it. A list that a caller already holds
				// keeps its tasks but can no longer be reached from here.
				tasksPerUser = new ConcurrentHashMap<>();
			}

		public UserTriggeredTask addTask(SystemUser user, RenrotixElement element, DatasheetEntry entry, Date startDate)
			{
				// Each public overload passes null as the fourth constructor argument and then
				// goes through the private addTask below.
				return addTask(new UserTriggeredTask(user, element, entry, null, startDate));
			}

		public UserTriggeredTask addTask(SystemUser user, long elementId, long entryId, Date startDate)
			{
				return addTask(new UserTriggeredTask(user, elementId, entryId, null, startDate));
			}

		public UserTriggeredTask addTask(SystemUser user, String context, String action, Date startDate)
			{
				return addTask(new UserTriggeredTask(user, context, action, null, startDate));
			}

		private UserTriggeredTask addTask(UserTriggeredTask newTask)
			{
				List<UserTriggeredTask> userTasks = getOrCreateUserTaskList(newTask.getUserId());
				// The helper receives the user's list, the new task, UserTriggeredTask::isFinished
				// and the limit taken from config at the time of this call.
				ConcurrentCollectionUtils.addOrWaitToFIFOList(userTasks, newTask, UserTriggeredTask::isFinished, config.getUserTaskListMaxPerUser());

				return newTask;
			}

		public void taskFinished(UserTriggeredTask finishedTask)
			{
				if (finishedTask == null)
					{
						return;
					}

				// Date and progress are set before the notify below, so a thread woken on this
				// list already sees the task as finished.
				finishedTask.setFinishedDate(Clock.getNOW());
				finishedTask.setProgress(1.0F);

				List<UserTriggeredTask> userTasks = getOrCreateUserTaskList(finishedTask.getUserId());
				// Calling notify requires holding the list's monitor, and it wakes at most one
				// thread waiting on that list.
				synchronized (userTasks)
					{
						userTasks.notify(); // wakeup waiting threads in addTask
					}
			}

		public void updateTask(Long taskId, float progressIncrement)
			{
				for (List<UserTriggeredTask> userTasks : tasksPerUser.values())
					{
						// Only the first user list that contains the id is used. Within that list,
						// findFirst keeps list order even though the stream is parallel.
						UserTriggeredTask task = userTasks.stream().parallel()
								.filter(userTask -> userTask.getTaskId().equals(taskId))
								.findFirst()
								.orElse(null);
						if (task != null)
							{
								// A finished task keeps its progress. The increment is dropped and
								// only logged.
								if (task.isFinished())
									{
										logger.info("Task with id " + taskId + " has been finished already. Skip request to update it");
										return;
									}

								task.incrementProgress(progressIncrement);
								return;
							}
					}

				logger.info("Found no task with id " + taskId + " . Nothing to update!");
			}

		public String getPayload(Long taskId)
			{
				for (List<UserTriggeredTask> userTasks : tasksPerUser.values())
					{
						UserTriggeredTask task = userTasks.stream().parallel()
								.filter(userTask -> userTask.getTaskId().equals(taskId))
								.findFirst()
								.orElse(null);
						if (task != null)
							{
								return task.getPayload();
							}
					}

				logger.info("Found no task with id " + taskId + " . Return null instead!");
				// A null result can mean that no list holds the id, or that the task's own payload
				// is null.
				return null;
			}

		public List<UserTriggeredTask> removeAllTasks()
			{
				List<UserTriggeredTask> allRemoved = new ArrayList<>();

				for (Long userId : tasksPerUser.keySet())
					{
						// remove can return null if another thread removed the same key after the
						// weakly consistent key iteration had listed it.
						List<UserTriggeredTask> removed = tasksPerUser.remove(userId);
						if (removed != null)
							{
								allRemoved.addAll(removed);
							}
					}

				return allRemoved;
			}

		public int getUserTaskCount(Long userId)
			{
				// Returns 0 for a user that has no list yet, without creating one as the query
				// methods do.
				List<UserTriggeredTask> userTasks = tasksPerUser.get(userId);
				return userTasks == null ? 0 : userTasks.size();
			}

		private List<UserTriggeredTask> getOrCreateUserTaskList(Long userId)
			{
				return ConcurrentCollectionUtils.getOrCreateList(tasksPerUser, userId);
			}

		////////////////////////////////////////////////////////////////////////////////////////////////
		// Methods for querying the User-Triggered-Task-List
		////////////////////////////////////////////////////////////////////////////////////////////////

		public List<UserTriggeredTask> findRunningTasksByUser(Long userId)
			{
				return filterUserTasks(userId, userTask -> userTask.getFinishedDate()  == null);
			}

		public List<UserTriggeredTask> getRunningProxiedListForUserAndElement(Long userId, Long filterElementId)
			{
				// filterElementId must not be null. Tasks with a null element id never match,
				// because equals(null) returns false.
				return filterUserTasks(userId, userTask -> userTask.getFinishedDate()  == null && filterElementId.equals(userTask.getElementId()));
			}

		public List<UserTriggeredTask> findFinishedTasksByUser(Long userId)
			{
				return filterUserTasks(userId, userTask -> userTask.getFinishedDate() != null);
			}

		public List<UserTriggeredTask> findTasksByUserIdAndElementIdAndEntryId(Long userId, Long filterElementId, Long filterEntryId)
			{
				// Unlike the other queries, this one ignores the finished date, so both finished
				// and running tasks are returned.
				return filterUserTasks(userId, userTask ->
						filterElementId.equals(userTask.getElementId()) &&
						filterEntryId.equals(userTask.getEntryId())
				);
			}

		private List<UserTriggeredTask> filterUserTasks(Long userId, Predicate<UserTriggeredTask> filter)
			{
				List<UserTriggeredTask> userTasks = getOrCreateUserTaskList(userId);

				List<UserTriggeredTask> proxyList;

				// Holding the list's lock keeps the scan consistent against code that also
				// synchronizes on this list. The collected result is a new list that the caller
				// can read without the lock.
				synchronized (userTasks)
					{
						proxyList = userTasks.stream().parallel().filter(filter).collect(Collectors.toList());
					}

				return proxyList;
			}
	}
