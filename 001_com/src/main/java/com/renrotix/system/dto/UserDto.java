/*
 * Holds a read-only view of a SystemUser for listing. The constructor fills every field from the
 * user, plus a tenant name and license flag that the caller works out, as createUserDtosFor does.
 */
package com.renrotix.system.dto;

import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTemplate;

public class UserDto {

  private final Long serverId;
  private final String tenantName;
  private final String realName;
  private final String userTemplateName;
  private final String userName;
  private final String accountType;
  private final String email;
  /**
   * Boxed, but always set from the primitive constructor argument.
   */
  private final Boolean licensed;
  private final Boolean deactivated;
  private final String authenticationType;

  public UserDto(SystemUser user, String tenantName, boolean licensed) {

    this.serverId = user.getId();
    this.tenantName = tenantName;
    this.realName = user.getRealName();

    UserTemplate userTemplate = user.getUserTemplate();
    // Users without a template get an empty template name.
    this.userTemplateName = userTemplate != null ? userTemplate.getName() : "";

    this.userName = user.getUsername();
    // The account type and the authentication type are stored as their toString values, so both
    // must be non-null on the user.
    this.accountType = user.getAccountType().toString();
    this.email = user.getEmail();
    this.licensed = licensed;
    this.deactivated = user.isDeactivated();
    this.authenticationType = user.getAuthenticationType().toString();
  }

  public Long getServerId() {
    return serverId;
  }

  public String getTenantName() {
    return tenantName;
  }

  public String getRealName() {
    return realName;
  }

  public String getUserTemplateName() {
    return userTemplateName;
  }

  public String getUserName() {
    return userName;
  }

  public String getAccountType() {
    return accountType;
  }

  public String getEmail() {
    return email;
  }

  public Boolean getLicensed() {
    return licensed;
  }

  public Boolean getDeactivated() {
    return deactivated;
  }

  public String getAuthenticationType() {
    return authenticationType;
  }
}
