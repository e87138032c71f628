/*
 * Builds lists of user, user group and tenant DTOs from the DAO holders given to the constructor.
 * User DTOs get a tenant name and a computed license flag. Group DTOs join each group with its
 * UserGroupConfig, its connection type name, a tenant name and a member count, and each call loads
 * the lookup maps once. Whether multitenancy is enabled, and the caller's right to administer
 * tenants, decide which groups and tenant names are loaded. Tenant DTOs map the current tenants
 * one to one.
 */
package com.renrotix.system.dto;

import com.renrotix.auth.LicenseManager;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.system.UserGroupConfig;
import com.renrotix.model.type.RenrotixConnectionType;
import com.renrotix.system.SystemUser;
import com.renrotix.system.Tenant;
import com.renrotix.util.NamedEntityUtils;
import com.renrotix.util.RenrotixConfigHolder;
import com.renrotix.util.RenrotixTypeUtils;
import com.renrotix.util.ScopeEntityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to create DTOs for tenants, groups and users. Needs to be instantiated with DAO objects for the
 * targeted DTO.
 *
 */
public class SystemDtoFactory {

  private final TypeDAOHolder typeDAOs;
  private final SystemDAOHolder systemDAOs;

  public SystemDtoFactory(TypeDAOHolder typeDAOs, SystemDAOHolder systemDAOs) {
    this.typeDAOs = typeDAOs;
    this.systemDAOs = systemDAOs;
  }

  public List<UserDto> createUserDtosFor(long tenantId, List<SystemUser> users, LicenseManager licenseManager) {

    List<UserDto> dtos = new ArrayList<>();

    // Tenants are only fetched when multitenancy is enabled; otherwise the lookup map is empty.
    Map<Long, Tenant> tenantNames = RenrotixConfigHolder.getConfig().getMultitenancyEnabled()
        ? NamedEntityUtils.toMap(systemDAOs.getTenantDAO().findAllCurrent())
        : Collections.emptyMap();

    // A positive tenantId asks for that tenant's concurrent license count; 0 or a negative id uses
    // the global count.
    long concurrentUserCount = tenantId > 0
        ? licenseManager.getConcurrentUserCount(tenantId)
        : licenseManager.getConcurrentUserCount();

    Date trialPeriod = LicenseManager.getTrialPeriod();

    for (SystemUser user : users) {

      // Users without a tenant get an empty tenant name.
      String tenantName = user.getTenantId() != null ? tenantNames.get(user.getTenantId()).getName() : "";

      boolean licensed;
      // A concurrent user counts as licensed whenever any concurrent licenses exist in the chosen
      // scope.
      if (user.isConcurrent()) {
        // Without concurrent licenses, only active, unlimited users created after the trial period count as licensed
        licensed = concurrentUserCount > 0 || (
            !user.isDeactivated()
                && user.getValidUntil() == null
                && user.getDateCreated().after(trialPeriod)
        );
      } else {
        licensed = user.isActive();
      }

      dtos.add(new UserDto(user, tenantName, licensed));
    }
    return dtos;
  }

  public List<UserGroupDto> createUserGroupDtos(SystemUser currentUser) {

    boolean multitenancyEnabled = RenrotixConfigHolder.getConfig().getMultitenancyEnabled();
    // Full access means multitenancy is off or the current user may administrate tenants.
    boolean canAccessAll = !multitenancyEnabled || currentUser.getCanAdministrateTenants();

    List<UserGroupDto> dtos = new ArrayList<>();
    List<SystemUser> groups;
    if (canAccessAll) {
      groups = systemDAOs.getUser().findAllCurrentGroups();
    } else if (currentUser.getTenantId() != null) {
      groups = systemDAOs.getUser().findAllCurrentGroupsByTenantId(currentUser.getTenantId());
    } else {
      return dtos;
    }

    Map<Long, UserGroupConfig> groupIdToConfig = new HashMap<>();
    // One config per group id; if two configs share a group id, the later one wins.
    for (UserGroupConfig userGroupConfig : systemDAOs.getUserGroupConfig().findAll()) {
      groupIdToConfig.put(userGroupConfig.getUserGroupId(), userGroupConfig);
    }

    Map<Long, RenrotixConnectionType> idToConnectionType = RenrotixTypeUtils.toMap(typeDAOs.getConnectionType().findAll());

    // Tenant names are only loaded for full access, so restricted callers get an empty tenant name
    // on every group.
    Map<Long, Tenant> idToTenant = canAccessAll
        ? ScopeEntityUtils.toMap(systemDAOs.getTenantDAO().findAllCurrent())
        : Collections.emptyMap();

    for (SystemUser group : groups) {

      UserGroupConfig config = groupIdToConfig.get(group.getId());
      // Each group needs a config, and that config's connection type must be in the map, because
      // both lookups are dereferenced directly.
      String connectionTypeName = idToConnectionType.get(config.getConnectionTypeId()).getName();

      Long groupTenantId = group.getTenantId();
      // A null, zero or negative tenant id means no tenant and an empty name.
      Tenant tenant = groupTenantId != null && groupTenantId > 0 ? idToTenant.get(groupTenantId) : null;
      String tenantName = tenant != null ? tenant.getName() : "";

      // Restricted callers count only the members that belong to the group's tenant; everyone else
      // counts all current members of the group.
      int numMembers = !canAccessAll && groupTenantId != null && groupTenantId > 0
          ? systemDAOs.getUserGroupMember().countCurrentByTenantIdAndGroupId(groupTenantId, group.getId())
          : systemDAOs.getUserGroupMember().countCurrentByGroupId(group.getId());

      dtos.add(UserGroupDto.create(group, config, connectionTypeName, tenantName, numMembers));
    }

    return dtos;
  }

  public List<TenantDto> createTenantDtos() {

    List<Tenant> tenants = systemDAOs.getTenantDAO().findAllCurrent();
    List<TenantDto> dtos = new ArrayList<>();
    for (Tenant tenant : tenants) {
      dtos.add(TenantDto.create(tenant));
    }

    return dtos;
  }
}
