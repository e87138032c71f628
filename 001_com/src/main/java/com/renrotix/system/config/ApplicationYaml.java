package com.renrotix.system.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

/**
 * The WEB-INF/classes/application.yml of a Grails 4 instance: info.app.version,
 * info.app.buildNumber and the data source settings. The documents of the file are merged into
 * one map of dotted keys; a key under environments.&lt;environment&gt; wins over the top-level one
 * (an installed instance runs in the production environment).
 */
public class ApplicationYaml {

  private static final Logger logger = LoggerFactory.getLogger("ServerController");

  private static final String VERSION = "info.app.version";
  private static final String BUILD = "info.app.buildNumber";
  private static final String PASSWORD = "dataSource.password";
  private final Map<String, Object> config = new HashMap<>();
  private final String environmentPrefix;

  public ApplicationYaml(Path file) {
    this(file, "production");
  }

  public ApplicationYaml(Path file, String environment) {
    environmentPrefix = "environments." + environment + ".";
    try (Reader reader = Files.newBufferedReader(file)) {
      for (Object document : new Yaml().loadAll(reader)) {
        flatten("", document);
      }
    } catch (IOException | RuntimeException e) {
      logger.error("Failed to read " + file, e);
    }
  }

  private void flatten(String prefix, Object value) {
    if (value instanceof Map) {
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        flatten(prefix + entry.getKey() + ".", entry.getValue());
      }
    } else if (!prefix.isEmpty()) {
      config.put(prefix.substring(0, prefix.length() - 1), value);
    }
  }

  /**
   * @return the setting of the environment or else the top-level one, null if neither is set
   */
  public String get(String key) {
    Object value = config.getOrDefault(environmentPrefix + key, config.get(key));
    return value != null ? value.toString() : null;
  }

  public String getScopeVersion() {
    return get(VERSION);
  }

  public String getScopeBuild() {
    return get(BUILD);
  }

  public String getDatabasePassword() {
    return get(PASSWORD);
  }

  /**
   * Nothing is changed in memory, so there is never anything to write.
   */
  public boolean flush() {
    return true;
  }
}
