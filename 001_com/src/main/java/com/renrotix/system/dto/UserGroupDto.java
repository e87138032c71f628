/*
 * Holds the data for one user group, built only through the two static create methods. These check
 * that the group matches its config and fill -1 or an empty string where the tenant or node is
 * missing. The five-argument create delegates to the four-argument one and then sets the member
 * count, which otherwise stays 0.
 */
package com.renrotix.system.dto;

import com.renrotix.model.ERight;
import com.renrotix.model.system.UserGroupConfig;
import com.renrotix.system.SystemUser;

public class UserGroupDto {

  private long serverId;
  private long tenantId;
  private String tenantName;
  private String realName;
  private ERight maxRight;
  private long connectionTypeId;
  private String connectionTypeName;
  private long groupNodeId;
  /**
   * Stays 0 when the four-argument create is used.
   */
  private int numMembers;

  public static UserGroupDto create(SystemUser group,
                                    UserGroupConfig userGroupConfig,
                                    String connectionTypeName,
                                    String tenantName,
                                    int numMembers) {

    UserGroupDto groupDto = create(group, userGroupConfig, connectionTypeName, tenantName);
    groupDto.numMembers = numMembers;
    return groupDto;
  }

  public static UserGroupDto create(SystemUser group,
                                    UserGroupConfig userGroupConfig,
                                    String connectionTypeName,
                                    String tenantName) {

    // The group id must be non-null, since equals is called on it; a mismatch with the config's
    // group id throws IllegalArgumentException.
    if (!group.getId().equals(userGroupConfig.getUserGroupId())) {
      throw new IllegalArgumentException("User group id must match group id in user group config");
    }

    UserGroupDto groupDto = new UserGroupDto();

    groupDto.serverId = group.getId();
    // -1 stands for a group without a tenant.
    groupDto.tenantId = group.getTenantId() != null ? group.getTenantId() : -1;
    groupDto.tenantName = tenantName != null ? tenantName : "";
    groupDto.realName = group.getRealName();
    groupDto.maxRight = group.getMaxRight();
    groupDto.connectionTypeId = userGroupConfig.getConnectionTypeId();
    groupDto.connectionTypeName = connectionTypeName;
    // -1 stands for a group without a node.
    groupDto.groupNodeId = group.getMyNode() != null ? group.getMyNode().getId() : -1;
    return groupDto;
  }

  public long getServerId() {
    return serverId;
  }

  public long getTenantId() {
    return tenantId;
  }

  public String getTenantName() {
    return tenantName;
  }

  public String getRealName() {
    return realName;
  }

  public ERight getMaxRight() {
    return maxRight;
  }

  public long getConnectionTypeId() {
    return connectionTypeId;
  }

  public String getConnectionTypeName() {
    return connectionTypeName;
  }

  public long getGroupNodeId() {
    return groupNodeId;
  }

  public int getNumMembers() {
    return numMembers;
  }
}
