/*
 * Moves users between two forms of group membership and keeps datasheets in step after each
 * change: rows in the group-member table, or connections from a node to the group's home node. The
 * public update methods write or delete membership rows and call updateGroupMembershipByIds for
 * the affected users. They then pass the involved ids through the private
 * updateDatasheetsAfterAccountGroupChange overloads, which resolve home nodes and run one
 * DatasheetUpdateProcess. The two migrate methods convert in opposite directions: rows become
 * active connections, or connections become rows and are rejected. Every write shares the
 * constructor's current user, change list and timestamp.
 */
package com.renrotix.model.authorization.modify;

import com.renrotix.dao.impl.element.RenrotixConnectionDAO;
import com.renrotix.dao.impl.system.UserGroupMemberDAO;
import com.renrotix.dao.impl.system.UserTemplateDAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.dependency.Dependency2Updater;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.ERight;
import com.renrotix.model.EState;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.ScopeElementUtils;
import com.renrotix.model.authorization.ElementUser;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.factory.RenrotixTypeFactory;
import com.renrotix.model.manipulation.batch.ElementBuilder;
import com.renrotix.model.manipulation.copy.ImmutableElementFinder;
import com.renrotix.model.manipulation.creation.ElementCreatorTemplateFactory;
import com.renrotix.model.manipulation.creation.ElementToBuild;
import com.renrotix.model.manipulation.creation.RenrotixConnectionCreator;
import com.renrotix.model.proxy.ModelProxyFactory;
import com.renrotix.model.proxy.RenrotixConnectionProxy;
import com.renrotix.model.proxy.RenrotixConnectionTypeProxy;
import com.renrotix.model.state.StateStrategy;
import com.renrotix.model.system.UserGroupConfig;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTemplate;
import com.renrotix.util.RenrotixUserManager;
import com.renrotix.util.SymmetricDifferenceCalculator;
import com.renrotix.util.SystemUserUtils;
import com.renrotix.util.UserTemplateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For account group changes change groups memberships and update the corresponding datasheets.
 */
public class GroupMembershipManager {

	private final DatasheetEnvironment datasheetEnvironment;
	private final ModelProxyFactory modelProxyFactory;
	private final SystemUser currentUser;
	private final LocalWorldChangeList changeList;
	/**
	 * One instance stamps every persisted row, created connection and datasheet update with this
	 * same time.
	 */
	private final Date timestamp;

	private final ElementDAOHolder elementDAOHolder;
	private final SystemDAOHolder systemDAOs;
	private final UserGroupMemberDAO userGroupMemberDAO;

	/**
	 * @param timestamp The timestamp used for persisted memberships and created connections.
	 */
	public GroupMembershipManager(DatasheetEnvironment datasheetEnvironment,
								  ModelProxyFactory modelProxyFactory,
								  SystemUser currentUser,
								  LocalWorldChangeList changeList, Date timestamp) {
		this.datasheetEnvironment = datasheetEnvironment;
		this.modelProxyFactory = modelProxyFactory;
		this.currentUser = currentUser;
		this.changeList = changeList;
		this.timestamp = timestamp;

		// Read once from the environment and kept in fields, so every later call uses the same DAO
		// holders.
		elementDAOHolder = datasheetEnvironment.getElementDAOHolder();
		systemDAOs = datasheetEnvironment.getSystemDAOs();
		userGroupMemberDAO = systemDAOs.getUserGroupMember();
	}

	/**
	 * Migrates all memberships of group with specified groupConfig to an appropriate set of connections.
	 * The login sources of the user templates associated with the group get imaginary connections and
	 * the group is removed from those templates.
	 *
	 * @param group The group whose memberships need to be migrated.
	 * @param groupConfig Its schema configuration
	 */
	public void migrateMembershipToConnections(SystemUser group, UserGroupConfig groupConfig) {
		Long groupId = group.getId();
		RenrotixConnectionType connectionType = getConnectionType(groupConfig);
		// Members must be read before deleteAllMembersByAccountGroupId empties the table for this
		// group, or there would be no home nodes to connect.
		List<RenrotixNode> homeNodes = getNodesOfMembersByGroupId(groupId);
		createConnections(homeNodes, group.getMyNode(), connectionType, EState.ACTIVE);
		deleteAllMembersByAccountGroupId(groupId);

		List<UserTemplate> templates = getTemplatesByGroupId(groupId);
		// Templates are only processed when at least one lists the group. Their login sources get
		// IMAGINARY connections instead of membership rows, and the group id is then removed from
		// each template.
		if (templates.size() > 0) {
			List<RenrotixNode> loginSources = UserTemplateUtils.collectLoginSources(templates);
			createConnections(loginSources, group.getMyNode(), connectionType, EState.IMAGINARY);
			removeGroupFromTemplates(groupId, templates);
		}
	}

	/**
	 * Migrates all connections pointing to the specified group with a certain connectionTypeId to
	 * account group memberships. The user templates whose login sources have imaginary connections are added
	 * to the group. All migrated connections are rejected afterwards.
	 *
	 * @param group The group to which the migrated connections should point.
	 * @param connectionTypeId Only connections with the specified type are migrated.
	 */
	public void migrateConnectionsToMembership(SystemUser group, Long connectionTypeId) {
		RenrotixConnectionDAO connectionDAO = modelProxyFactory.getNameCache().getElementDAOHolder().getConnectionDAO();
		Long targetNodeId = group.getMyNode().getId();

		// Current connections of the type that target the group's node become membership rows.
		// Each source node id is mapped to the users whose home node it is.
		List<RenrotixConnection> connections = connectionDAO
				.findAllCurrentWithRightByTypeIdAndTargetNodeId(connectionTypeId, targetNodeId);
		List<Long> userIds = systemDAOs.getUser().findAllCurrentIdsByMyNodeIds(
				ScopeElementUtils.collectSourceNodeIds(connections));
		List<Long> groupIds = new ArrayList<>();
		groupIds.add(group.getId());
		// Only this group is passed, and no members are removed, so the call only adds rows and
		// then updates datasheets for the group and the found users.
		updateAccountGroupMembers(groupIds, userIds, Collections.emptyList());

		// Imaginary connections are handled separately: their source nodes are matched against
		// template login sources, and those templates gain the group id instead of rows.
		List<RenrotixConnection> imaginaryConnections = connectionDAO
				.findAllImaginaryWithRightByTypeIdAndTargetNodeId(connectionTypeId, targetNodeId);
		List<UserTemplate> templates = systemDAOs.getUserTemplateDAO()
				.findAllByLoginSourceIds(ScopeElementUtils.collectSourceNodeIds(imaginaryConnections));
		addGroupIdToTemplates(group.getId(), templates);

		// Both sets are rejected together in one state-change run once their data has been copied
		// into rows and templates.
		connections.addAll(imaginaryConnections);
		deleteConnections(connections);
	}

	/**
	 * For user member with list of account group ids updates group memberships in database and corresponding
	 * datasheets.
	 *
	 * @param member The account group member.
	 * @param groupIds Its new assigned account groups.
	 */
	public void updateAccountGroups(SystemUser member, List<Long> groupIds) {
		// When the member's group-member flag is false, the DAO lookup is skipped and the member
		// counts as having no groups.
		List<Long> currentGroups = member.getIsGroupMember() ?
				userGroupMemberDAO.findAllGroupIdsByUserId(member.getId()) :
				Collections.emptyList();
		List<Long> removedGroupIds;
		List<Long> addedGroupIds;
		// Branch examples: new [5] with no current groups gives added [5] and removed []; new []
		// with current [1,2] removes [1,2]. With both lists filled, the calculator fills removed
		// and added from current versus new.
		if (groupIds.size() > 0) {
			removedGroupIds = new ArrayList<>();
			if (currentGroups.isEmpty()) {
				addedGroupIds = groupIds;
			} else {
				addedGroupIds = new ArrayList<>();
				SymmetricDifferenceCalculator<Long> diffCalc = new SymmetricDifferenceCalculator<>();
				diffCalc.calculate(currentGroups, groupIds, removedGroupIds, addedGroupIds);
			}
		} else {
			// An empty new list and no current groups means nothing changes, so no rows are
			// written and no datasheet update runs.
			if (currentGroups.size() <= 0) return;
			removedGroupIds = currentGroups;
			addedGroupIds = Collections.emptyList();
		}

		updateAccountGroups(Collections.singletonList(member.getId()), addedGroupIds, removedGroupIds);
	}

	/**
	 * Updates the group memberships in database and the corresponding datasheets.
	 *
	 * @param memberIds The ids of the affected group members.
	 */
	public void updateAccountGroups(List<Long> memberIds, List<Long> addedGroupIds, List<Long> removedGroupIds) {
		// Added pairs are persisted before removed pairs are deleted. Then the user rows of all
		// members are updated, so their membership state reflects both steps.
		userGroupMemberDAO.persist(memberIds, addedGroupIds, timestamp);
		userGroupMemberDAO.deleteByUserIdsAndGroupIds(memberIds, removedGroupIds);
		systemDAOs.getUser().updateGroupMembershipByIds(memberIds);

		// Groups are SystemUsers with their own ids and home nodes. Merging member ids with group
		// ids therefore updates the datasheets of both sides.
		updateDatasheetsAfterAccountGroupChange(memberIds, addedGroupIds, removedGroupIds);
	}

	/**
	 * Updates the group memberships in database and the corresponding datasheets.
	 *
	 * @param groupIds The ids of the account groups whose membership are updated.
	 */
	public void updateAccountGroupMembers(List<Long> groupIds, List<Long> addedMemberIds,
										  List<Long> removedMemberIds) {
		userGroupMemberDAO.persist(addedMemberIds, groupIds, timestamp);
		systemDAOs.getUser().updateGroupMembershipByIds(addedMemberIds);

		// Deletion happens after the additions are persisted, and each list of users is updated
		// right after its own table change.
		userGroupMemberDAO.deleteByUserIdsAndGroupIds(removedMemberIds, groupIds);
		systemDAOs.getUser().updateGroupMembershipByIds(removedMemberIds);

		updateDatasheetsAfterAccountGroupChange(groupIds, addedMemberIds, removedMemberIds);
	}

	/**
	 * Removes all memberships of a group and updates corresponding datasheets.
	 */
	public void deleteAllMembersByAccountGroupId(Long groupId) {
		// Member ids are captured before the delete, because afterwards the table can no longer
		// tell which users were in the group.
		List<Long> memberIds = userGroupMemberDAO.findAllUserIdsByGroupId(groupId);
		userGroupMemberDAO.deleteByGroupId(groupId);
		systemDAOs.getUser().updateGroupMembershipByIds(memberIds);

		updateDatasheetsAfterAccountGroupChange(groupId, memberIds);
	}

	/**
	 * Merges the lists without removing duplicates. For example, ids [7], added [3,4] and removed
	 * [] give [7,3,4].
	 */
	private void updateDatasheetsAfterAccountGroupChange(List<Long> ids, List<Long> addedIds, List<Long> removedIds) {
		List<Long> userIds = new ArrayList<>(ids);
		userIds.addAll(addedIds);
		userIds.addAll(removedIds);

		updateDatasheetsAfterAccountGroupChange(userIds);
	}

	/**
	 * Appends the group id so the group's own home node is updated along with its former members.
	 */
	private void updateDatasheetsAfterAccountGroupChange(Long id, List<Long> ids) {
		List<Long> userIds = new ArrayList<>(ids);
		userIds.add(id);

		updateDatasheetsAfterAccountGroupChange(userIds);
	}

	private void updateDatasheetsAfterAccountGroupChange(List<Long> userIds) {
		// When no home node ids are found, the update process is not run at all.
		List<Long> homeNodeIds = systemDAOs.getUser().findAllMyNodeIdsByIds(userIds);
		if (homeNodeIds.isEmpty()) return;

		@SuppressWarnings("rawtypes")
		List<RenrotixElement> homeNodes = elementDAOHolder.getAll(homeNodeIds);

		// All affected home nodes go into a single update run that uses the shared change list,
		// user and timestamp.
		getDatasheetUpdateProcess().executeAfterAccountGroupChange(changeList, currentUser, homeNodes, timestamp);
	}

	private List<RenrotixNode> getNodesOfMembersByGroupId(Long groupId) {
		List<SystemUser> users = systemDAOs.findAllMembersByGroupId(groupId);
		// The home nodes of the group's current members become the sources of the new connections.
		return SystemUserUtils.collectHomeNodes(users);
	}

	private RenrotixConnectionType getConnectionType(UserGroupConfig groupConfig) {
		// The connection type comes from the id stored in the group's schema configuration.
		return modelProxyFactory.getNameCache().getTypeDAOs().getConnectionType()
				.get(groupConfig.getConnectionTypeId());
	}

	private void createConnections(List<RenrotixNode> sourceNodes, RenrotixNode targetNode,
								   RenrotixConnectionType connectionType, EState state) {
		// Every connection in a batch shares layout, target node, GROUP_LOGIN_RIGHT and state.
		// Only each source's top-level and node ids vary.
		Long layoutId = connectionType.getDatasheet().getStandardLayout().getId();
		Long targetTLEId = targetNode.getTopLevel().getId();
		Long targetNodeId = targetNode.getId();
		String right = ERight.GROUP_LOGIN_RIGHT.getShortName();
		RenrotixConnectionTypeProxy connectionTypeProxy = modelProxyFactory.createConnectionTypeProxyFor(connectionType);
		int stateValue = state.getValue();
		// Imaginary is derived from the state, so passing IMAGINARY both sets the state value and
		// marks each proxy imaginary.
		boolean isImaginary = state == EState.IMAGINARY;

		List<ElementToBuild<RenrotixConnectionProxy>> connectionsToBuild = new ArrayList<>();
		for (RenrotixNode sourceNode : sourceNodes) {
			RenrotixConnectionProxy connection = RenrotixConnectionProxy.create(
					sourceNode.getTopLevel().getId(), sourceNode.getId(), targetTLEId, targetNodeId,
					right, connectionTypeProxy, isImaginary, stateValue);
			ElementToBuild<RenrotixConnectionProxy> elementToBuild =
					new ElementToBuild<>(connection, layoutId);
			connectionsToBuild.add(elementToBuild);
		}

		// All proxies are built in one batch with the shared timestamp and change list.
		getConnectionCreator().createAll(connectionsToBuild, timestamp, changeList);
	}

	private void deleteConnections(List<RenrotixConnection> connections) {
		// Connections are not removed directly: each is mapped to REJECTED and handed to the
		// datasheet state-change process, like any other state change.
		Map<RenrotixElement, EState> stateChanges = new HashMap<>();
		EState targetState = EState.REJECTED;
		for (RenrotixConnection connection : connections) {
			stateChanges.put(connection, targetState);
		}

		getDatasheetUpdateProcess().executeForStateChange(changeList, currentUser, stateChanges, timestamp);
	}

	private void addGroupIdToTemplates(Long groupId, List<UserTemplate> templates) {
		UserTemplateDAO userTemplateDAO = systemDAOs.getUserTemplateDAO();
		for (UserTemplate template : templates) {
			// A template is persisted only when addGroupId returns true.
			if (template.addGroupId(groupId)) userTemplateDAO.persist(template);
		}
	}

	private List<UserTemplate> getTemplatesByGroupId(Long groupId) {
		List<UserTemplate> templates = new ArrayList<>();
		// Loads every template that has groups and filters in memory with hasGroup.
		for (UserTemplate template : systemDAOs.getUserTemplateDAO().findAllWithGroups()) {
			if (template.hasGroup(groupId)) templates.add(template);
		}

		return templates;
	}

	private void removeGroupFromTemplates(Long groupId, List<UserTemplate> templates) {
		UserTemplateDAO userTemplateDAO = systemDAOs.getUserTemplateDAO();
		for (UserTemplate template : templates) {
			// A template is persisted only when removeGroupId returns true.
			if (template.removeGroupId(groupId)) userTemplateDAO.persist(template);
		}
	}

	private DatasheetUpdateProcess getDatasheetUpdateProcess() {
		// A fresh process is created for each update, with the environment's finder wrapped in an
		// ImmutableElementFinder.
		IGlobalFinder elementFinder = new ImmutableElementFinder(datasheetEnvironment.getFinder());
		return new DatasheetUpdateProcess(datasheetEnvironment, elementFinder);
	}

	/**
	 * A new connection creator is assembled from the environment for each createConnections call.
	 * It acts as the current user and uses a new StateStrategy and Dependency2Updater.
	 */
	private RenrotixConnectionCreator getConnectionCreator() {
		DatasheetDAOHolder datasheetDAOs = datasheetEnvironment.getDatasheetDAOs();
		Dependency2Updater dependencyUpdater = new Dependency2Updater(datasheetEnvironment);

		RenrotixUserManager userManager = datasheetEnvironment.getUserManager();
		ElementUser elementUser = userManager.getElementUser();
		RenrotixTypeFactory typeFactory = new RenrotixTypeFactory(elementUser, datasheetDAOs);
		ElementBuilder elementBuilder = new ElementBuilder(currentUser, elementDAOHolder,
				typeFactory, datasheetDAOs, new StateStrategy(), dependencyUpdater);
		ElementCreatorTemplateFactory creatorTemplateFactory =
				new ElementCreatorTemplateFactory(currentUser, elementDAOHolder,
						datasheetDAOs, systemDAOs, elementUser, userManager.getRightUpdater(),
						datasheetEnvironment, datasheetEnvironment.getTypeDAOHolder(), elementBuilder);

		return creatorTemplateFactory.createConnectionCreator();
	}
}
