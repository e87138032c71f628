/*
 * Holds a snapshot of an instance's name, port, version, build, enabled and running state, start
 * time and response time. The constructor copies each value from a ScopeInstance once, and the
 * getters only return those copies.
 */
package com.renrotix.system.dto;

import com.renrotix.system.ScopeInstance;

/**
 * DTO representation of an instance.
 * 
 */
public class ScopeInstanceDto {

  private final String name;
  private final String port;
  private final String version;
  private final String build;
  private final boolean enabled;
  private final boolean running;
  /**
   * Kept boxed exactly as getRunningSince returns it.
   */
  private final Long runningSince;
  private final int responseTime;

  /**
   * Every value is read at construction, so the DTO does not follow later changes to the instance.
   */
  public ScopeInstanceDto(ScopeInstance scopeInstance) {
    this.name = scopeInstance.getName();
    this.port = scopeInstance.getPort();
    this.version = scopeInstance.getVersion();
    this.build = scopeInstance.getBuild();
    this.enabled = scopeInstance.isEnabled();
    this.running = scopeInstance.isRunning();
    this.runningSince = scopeInstance.getRunningSince();
    this.responseTime = scopeInstance.getResponseTime();
  }

  public String getName() {
    return name;
  }

  public String getPort() {
    return port;
  }

  public String getVersion() {
    return version;
  }

  public String getBuild() {
    return build;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isRunning() {
    return running;
  }

  public Long getRunningSince() {
    return runningSince;
  }

  public int getResponseTime() {
    return responseTime;
  }
}
