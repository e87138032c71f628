package com.renrotix.system.config;

import java.nio.file.Path;
import java.util.Map;

/**
 * The WEB-INF/classes/application.properties of a Grails 2 instance: app.version and
 * app.buildNumber.
 */
public class ApplicationProperties extends AbstractConfigFile {

  private static final String VERSION = "app.version";
  private static final String BUILD = "app.buildNumber";

  private final Map<String, String> config;

  public ApplicationProperties(Path file) {
    config = readConfigFile(file.toString());
  }

  public String getScopeVersion() {
    return config.get(VERSION);
  }

  public String getScopeBuild() {
    return config.get(BUILD);
  }

  /**
   * Nothing is changed in memory, so there is never anything to write.
   */
  public boolean flush() {
    return true;
  }
}
