/*
 * Static filters and projections over SystemUser collections: counting by role, listing usernames,
 * picking users by activity state or right counter, and gathering home nodes or their ids. Through
 * its superclass it also offers the id helpers of ScopeEntityUtils as static members. Each method
 * iterates once and returns a new result.
 */
package com.renrotix.util;

import com.renrotix.model.element.RenrotixNode;
import com.renrotix.system.SystemRole;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemUserUtils extends ScopeEntityUtils {
	
	/**
	 * Each user counts at most once, however many roles it holds.
	 */
	public static int countUsersByRole(Collection<SystemUser> users, SystemRole role) {
		int count = 0;
		for (SystemUser user : users) {
			if (user.hasRole(role)) {
				count++;
			}
		}
		return count;
	}
	
	public static List<String> getUsernames(Collection<SystemUser> users) {
		List<String> usernames = new ArrayList<String>(users.size());
		for (SystemUser user : users) {
			usernames.add(user.getUsername());
		}
		return usernames;
	}
	
	public static List<SystemUser> findAllActive(Collection<SystemUser> users) {
		List<SystemUser> activeUsers = new ArrayList<SystemUser>();
		for (SystemUser user : users) {
			if (user.isActive()) {
				activeUsers.add(user);
			}
		}
		return activeUsers;
	}
	
	/**
	 * This uses isDeactivated rather than negating isActive, so together with findAllActive the
	 * two results need not split the input exactly.
	 */
	public static List<SystemUser> findAllDeactivated(Collection<SystemUser> users) {
		List<SystemUser> activeUsers = new ArrayList<SystemUser>();
		for (SystemUser user : users) {
			if (user.isDeactivated()) {
				activeUsers.add(user);
			}
		}
		return activeUsers;
	}
		
	public static List<SystemUser> findAllWithRightCounter(Collection<SystemUser> users) {
		List<SystemUser> activeUsers = new ArrayList<SystemUser>();
		for (SystemUser user : users) {
			if (user.hasRightCounter()) {
				activeUsers.add(user);
			}
		}
		return activeUsers;
	}

	/**
	 * Users whose getMyNode() is null are skipped, and a node shared by two users appears twice.
	 */
	public static List<RenrotixNode> collectHomeNodes(Collection<SystemUser> users) {
		List<RenrotixNode> nodes = new ArrayList<RenrotixNode>();
		for (SystemUser user : users) {
			RenrotixNode node = user.getMyNode();
			if (node != null) {
				nodes.add(node);
			}
		}
		return nodes;
	}
	
	/**
	 * The ids match the order of collectHomeNodes.
	 */
	public static List<Long> collectHomeNodeIds(Collection<SystemUser> users) {
		List<Long> nodeIds = new ArrayList<Long>();
		for (SystemUser user : users) {
			RenrotixNode node = user.getMyNode();
			if (node != null) {
				nodeIds.add(node.getId());
			}
		}
		return nodeIds;
	}
	
	/**
	 * The set collapses shared home nodes to one id, and its order is unspecified.
	 */
	public static Set<Long> collectHomeNodeIdsAsSet(Collection<SystemUser> users) {
		Set<Long> nodeIds = new HashSet<Long>();
		for (SystemUser user : users) {
			RenrotixNode node = user.getMyNode();
			if (node != null) {
				nodeIds.add(node.getId());
			}
		}
		return nodeIds;
	}

	
}
