/*
 * Creates the account, group, tenant and per-user DAOs once over one data source and returns the
 * same instances from its getters. Only the user DAO and the template DAO are given the element
 * holder; the others need just the data source. findAllMembersByGroupId is a shortcut to the user
 * DAO's query for current members.
 */
package com.renrotix.dao.util;

import com.renrotix.dao.impl.comments.CommentsDAO;
import com.renrotix.dao.impl.system.BookmarkDAO;
import com.renrotix.dao.impl.system.SystemUserDAO;
import com.renrotix.dao.impl.system.TenantDAO;
import com.renrotix.dao.impl.system.UserGroupConfigDAO;
import com.renrotix.dao.impl.system.UserGroupMemberDAO;
import com.renrotix.dao.impl.system.UserTemplateDAO;
import com.renrotix.system.SystemUser;

import java.util.List;

import javax.sql.DataSource;

/**
 * The DAOs of accounts, account groups, tenants and of what users keep (templates, bookmarks,
 * comments).
 */
public class SystemDAOHolder {

	private final SystemUserDAO userDAO;
	private final UserGroupMemberDAO userGroupMemberDAO;
	private final UserGroupConfigDAO userGroupConfigDAO;
	private final TenantDAO tenantDAO;
	private final UserTemplateDAO userTemplateDAO;
	private final BookmarkDAO bookmarkDAO;
	private final CommentsDAO commentsDAO;

	/**
	 * The element holder must be built before this one, since it is passed in here.
	 */
	public SystemDAOHolder(DataSource dataSource, ElementDAOHolder elementDAOHolder) {
		this.userDAO = new SystemUserDAO(dataSource, elementDAOHolder);
		this.userGroupMemberDAO = new UserGroupMemberDAO(dataSource);
		this.userGroupConfigDAO = new UserGroupConfigDAO(dataSource);
		this.tenantDAO = new TenantDAO(dataSource);
		this.userTemplateDAO = new UserTemplateDAO(dataSource, elementDAOHolder);
		this.bookmarkDAO = new BookmarkDAO(dataSource);
		this.commentsDAO = new CommentsDAO(dataSource);
	}

	public SystemUserDAO getUser() {
		return userDAO;
	}

	public UserGroupMemberDAO getUserGroupMember() {
		return userGroupMemberDAO;
	}

	public UserGroupConfigDAO getUserGroupConfig() {
		return userGroupConfigDAO;
	}

	public TenantDAO getTenantDAO() {
		return tenantDAO;
	}

	public UserTemplateDAO getUserTemplateDAO() {
		return userTemplateDAO;
	}

	public BookmarkDAO getBookmarkDAO() {
		return bookmarkDAO;
	}

	public CommentsDAO getCommentsDAO() {
		return commentsDAO;
	}

	/**
	 * @return the current accounts that are members of the group
	 */
	public List<SystemUser> findAllMembersByGroupId(Long groupId) {
		// Delegates to the user DAO and passes the group id unchanged.
		return userDAO.findAllCurrentMembersByGroupId(groupId);
	}
}
