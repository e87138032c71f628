/*
 * Resolves the display name of a scope entity from its kind and id, using the DAOs reachable from
 * a DatasheetEnvironment. Each constant overrides getEntityName to fetch one kind of entity by id.
 * If nothing is found, or for some kinds the entity is no longer active, it throws
 * IllegalArgumentException. Otherwise it returns a name-like field of that entity. The constants
 * keep no state, so a caller only picks the constant for the entity kind and passes the id
 * together with the environment.
 */
package com.renrotix.api;

import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.EState;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.comments.Comment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.DatasheetRoleSet;
import com.renrotix.model.datasheet.DatasheetStepwise;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.diagram.KanbanBoard;
import com.renrotix.model.diagram.TaskViewDefinition;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.system.Bookmark;
import com.renrotix.system.SystemUser;
import com.renrotix.system.Tenant;

public enum EScopeEntityType {

	/**
	 * Elements in state REJECTED are handled exactly like unknown ids, so only elements in any
	 * other state yield a name.
	 */
	ELEMENT {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			RenrotixElement element = datasheetEnvironment.getElementDAOHolder().get(entityId);
			if(element == null || element.getState() == EState.REJECTED) {
				throw new IllegalArgumentException("Element with id " + entityId + " either doesn't exist or has been rejected already!");
			} else {
				return element.getName();
			}
		}
	},
	/**
	 * A type counts as active only while its validUntil is null; any set value, past or future,
	 * makes the lookup fail.
	 */
	TYPE {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			RenrotixType type = datasheetEnvironment.getTypeDAOHolder().get(entityId);
			if(type == null || type.getValidUntil() != null) {
				throw new IllegalArgumentException("Type with id " + entityId + " either doesn't exist or has been rejected already!");
			} else {
				return type.getName();
			}
		}
	},
	/**
	 * Attachments are fetched through the element DAO holder rather than the datasheet DAOs. Their
	 * name is the original file name, and a set validUntil is rejected as it is for types.
	 */
	ATTACHMENT {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			RenrotixAttachment attachment = datasheetEnvironment.getElementDAOHolder().getAttachmentDAO().get(entityId);
			if(attachment == null || attachment.getValidUntil() != null) {
				throw new IllegalArgumentException("Attachment with id " + entityId + " either doesn't exist or has been rejected already!");
			} else {
				return attachment.getOriginalFileName();
			}
		}
	},
	/**
	 * Entries flagged obsolete are rejected; for the rest the returned name is the entry title.
	 */
	ENTRY {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			DatasheetEntry entry = datasheetEnvironment.getDatasheetEntryDAO().get(entityId);
			if(entry == null || entry.getObsolete()) {
				throw new IllegalArgumentException("Entry with id " + entityId + " either doesn't exist or has been marked as obsolete already!");
			} else {
				return entry.getTitle();
			}
		}
	},
	/**
	 * Layouts follow the same rule as types: a non-null validUntil means the layout is terminated
	 * and the lookup fails.
	 */
	LAYOUT {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			DatasheetLayout layout = datasheetEnvironment.getDatasheetDAOs().getDatasheetLayoutDAO().get(entityId);
			if(layout == null || layout.getValidUntil() != null) {
				throw new IllegalArgumentException("Layout with id " + entityId + " either doesn't exist or is already terminated!");
			} else {
				return layout.getName();
			}
		}
	},
	/**
	 * This constant and every one after it (kanban, calendar, task view, bookmark, account,
	 * tenant, comment, role set, stepwise) check only that the entity exists. No state or validity
	 * field is consulted for them.
	 */
	TABLEVIEW {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			TableViewDefinition tableViewDefinition = datasheetEnvironment.getDatasheetDAOs().getTableViewDefinitionDAO().get(entityId);
			if(tableViewDefinition == null) {
				throw new IllegalArgumentException("Table View with id " + entityId + " doesn't exist!");
			}
			else {
				return tableViewDefinition.getName();
			}
		}
	},
	KANBAN {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			KanbanBoard kanbanBoard = datasheetEnvironment.getDatasheetDAOs().getKanbanBoardDAO().get(entityId);
			if(kanbanBoard == null) {
				throw new IllegalArgumentException("Kanban Board with id " + entityId + " doesn't exist!");
			}
			else {
				return kanbanBoard.getName();
			}
		}
	},
	CALENDAR {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			CalendarDefinition calendarDefinition = datasheetEnvironment.getDatasheetDAOs().getCalendarDefinitionDAO().get(entityId);
			if(calendarDefinition == null) {
				throw new IllegalArgumentException("Calendar with id " + entityId + " doesn't exist!");
			}
			else {
				return calendarDefinition.getName();
			}
		}
	},
	TASKVIEW {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			TaskViewDefinition taskViewDefinition = datasheetEnvironment.getDatasheetDAOs().getTaskViewDefinitionDAO().get(entityId);
			if(taskViewDefinition == null) {
				throw new IllegalArgumentException("Task View with id " + entityId + " doesn't exist!");
			}
			else {
				return taskViewDefinition.getName();
			}
		}
	},
	/**
	 * Bookmarks, accounts and tenants come from the system DAOs, while views, role sets and
	 * stepwise items come from the datasheet DAOs.
	 */
	BOOKMARK {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			Bookmark bookmark = datasheetEnvironment.getSystemDAOs().getBookmarkDAO().get(entityId);
			if(bookmark == null) {
				throw new IllegalArgumentException("Bookmark with id " + entityId + " doesn't exist!");
			}
			else {
				return bookmark.getName();
			}
		}
	},
	/**
	 * The name returned for an account is the user's real name.
	 */
	ACCOUNT {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			SystemUser user = datasheetEnvironment.getSystemDAOs().getUser().get(entityId);
			if(user == null) {
				throw new IllegalArgumentException("Account with id " + entityId + " doesn't exist!");
			}
			else {
				return user.getRealName();
			}
		}
	},
	TENANT {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			Tenant tenant = datasheetEnvironment.getSystemDAOs().getTenantDAO().get(entityId);
			if(tenant == null) {
				throw new IllegalArgumentException("Tenant with id " + entityId + " doesn't exist!");
			}
			else {
				return tenant.getName();
			}
		}
	},
	/**
	 * No name field is read for comments, so the result is the stored comment's id as text; for
	 * example, a comment whose id is 42 yields "42".
	 */
	COMMENT {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			Comment comment = datasheetEnvironment.getSystemDAOs().getCommentsDAO().get(entityId);
			if(comment == null) {
				throw new IllegalArgumentException("Comment with id " + entityId + " doesn't exist!");
			}
			else {
				return comment.getId().toString();
			}
		}
	},
	ROLESET {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			DatasheetRoleSet roleSet = datasheetEnvironment.getDatasheetDAOs().getRoleSetDAO().get(entityId);
			if(roleSet == null) {
				throw new IllegalArgumentException("Role Set with id " + entityId + " doesn't exist!");
			}
			else {
				return roleSet.getName();
			}
		}
	},
	STEPWISE {
		@Override
		public String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment) {
			DatasheetStepwise stepwise = datasheetEnvironment.getDatasheetDAOs().getStepwiseDAO().get(entityId);
			if(stepwise == null) {
				throw new IllegalArgumentException("Stepwise with id " + entityId + " doesn't exist!");
			}
			else {
				return stepwise.getName();
			}
		}
	}
	/**
	 * This semicolon ends the constant list so that the abstract method below can follow.
	 */
	;
	
	/**
	 * Every constant implements this method. The id is passed to the DAO as given, and a lookup
	 * that finds nothing always ends in IllegalArgumentException, never in a null result.
	 */
	public abstract String getEntityName(Long entityId, DatasheetEnvironment datasheetEnvironment);
}
