/*
 * Copies a Tenant's id, names, account counts and file storage limit into a DTO. The static create
 * method sets every field, and the getters only read them.
 */
package com.renrotix.system.dto;

import com.renrotix.system.Tenant;

import org.apache.commons.io.FileUtils;

public class TenantDto {

  /**
   * Holds the tenant's id from getId.
   */
  private long serverId;
  private String name;
  private String longName;
  private Long standardAccounts;
  private Long concurrentAccounts;
  private Long groupAccounts;
  private String fileStorageLimit;

  public static TenantDto create(Tenant tenant) {
    TenantDto tenantDto = new TenantDto();
    tenantDto.serverId = tenant.getId();
    tenantDto.name = tenant.getName();
    tenantDto.longName = tenant.getLongName();
    tenantDto.standardAccounts = tenant.getStandardAccounts();
    tenantDto.concurrentAccounts = tenant.getConcurrentAccounts();
    tenantDto.groupAccounts = tenant.getGroupAccounts();
    // Commons IO formats the byte count for display and rounds down to whole units, so 1073741824
    // becomes "1 GB", and a null limit becomes "0 bytes".
    tenantDto.fileStorageLimit = FileUtils.byteCountToDisplaySize(tenant.getFileStorageLimit() != null
        ? tenant.getFileStorageLimit()
        : 0);
    return tenantDto;
  }

  public long getServerId() {
    return serverId;
  }

  public String getName() {
    return name;
  }

  public String getLongName() {
    return longName;
  }

  public Long getStandardAccounts() {
    return standardAccounts;
  }

  public Long getConcurrentAccounts() {
    return concurrentAccounts;
  }

  public Long getGroupAccounts() {
    return groupAccounts;
  }

  public String getFileStorageLimit() {
    return fileStorageLimit;
  }
}
