/*
 * Keeps the Jetty runtime settings of one instance as a key/value map, read from the config file
 * or built with defaults when that file does not exist. setName and setPort rewrite the dependent
 * entries (pid path and Java options string) so they stay consistent, and mark the map dirty.
 * flush writes the map back through the inherited writeConfigFile and clears the dirty flag only
 * when the write succeeds. The JAVA_OPTIONS and JETTY_PID values are stored wrapped in double
 * quotes.
 */
package com.renrotix.system.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents jetty runtime configuration for an instance.
 *
 */
public class ScopeJettyConfigFile extends AbstractConfigFile {

  /**
   * Keys as they appear in the config file.
   */
  private static final String PORT = "PORT";
  private static final String JETTY_PID = "JETTY_PID";
  private static final String JAVA_OPTIONS = "JAVA_OPTIONS";

  /**
   * Not final because setName moves the file and points this at the new path, so a later flush
   * writes there.
   */
  private Path file;
  private final Map<String, String> config;
  /**
   * Set by setName and setPort, cleared only by a successful flush. A default config built in the
   * constructor starts clean, so flush writes nothing until a setter changes something.
   */
  private boolean isDirty = false;

  public ScopeJettyConfigFile(String configPath) {
    file = Path.of(configPath);
    // Without a file, the defaults use name "renrotix" and port 7071, which gives an rmi port of
    // 7071 - 2020 = 5051.
    if (Files.exists(file)) {
      config = readConfigFile(configPath);
    } else {
      // Initialize default config
      config = new HashMap<>();
      String instanceName = "renrotix";
      String port = "7071";
      config.put(JAVA_OPTIONS, createJavaOptions(instanceName, port));
      config.put(JETTY_PID, createJettyPidPath(instanceName));
      config.put(PORT, port);
    }
  }

  public String getPort() {
    return config.get(PORT);
  }

  /**
   * Sets a new name and updates related properties.
   *
   */
  public void setName(String newName) throws IOException {

    String oldJettyPid = config.get(JETTY_PID);
    String newJettyPid = createJettyPidPath(newName);

    // The pid path is derived from the name, so an unchanged name yields the same path and nothing
    // is touched.
    if (!newJettyPid.equals(oldJettyPid)) {
      config.put(JETTY_PID, newJettyPid);
      // Java options are rebuilt from scratch with the current port, replacing the whole stored
      // string.
      config.put(JAVA_OPTIONS, createJavaOptions(newName, getPort()));

      // Rename the config file as well
      if (Files.exists(file)) {
        // The new file keeps the old directory and is named newName + ".conf"; Files.move without
        // options throws if that target already exists.
        Path newFile = Path.of(file.getParent().toString(), newName + ".conf");
        Files.move(file, newFile);
        file = newFile;
      }
      isDirty = true;
    }

  }

  private String createJavaOptions(String instanceName, String port) {

    // For example, port "7071" gives rmi port 5051; a non-numeric port throws
    // NumberFormatException here.
    int rmiPort = Integer.parseInt(port) - 2020;

    // @formatter:off
    return "\"" +
        "-Xmx2048m -Xms1024m -XX:SurvivorRatio=8 -XX:TargetSurvivorRatio=90 " +
        "-Djetty.http.port=" + port + " " +
        "-Djava.awt.headless=true " +
        "-Duser.timezone=UTC " +
        "-Dcom.renrotix.rmi.port=" + rmiPort + " " +
        "-javaagent:/home/renrotix/" + instanceName + "/stuff/monitoring/jmx_agent.jar" +
        "\"";
    // @formatter:on
  }

  private String createJettyPidPath(String instanceName) {

    // For example, "jetty_renrotix.pid" inside the JVM temp directory, stored with surrounding
    // quotes.
    return "\"" +
        System.getProperty("java.io.tmpdir") + File.separatorChar +
        "jetty_" + instanceName +
        ".pid" +
        "\"";
  }

  public void setPort(String newPort) {

    String oldPort = getPort();
    // An unchanged port returns early and leaves isDirty as it was.
    if (newPort.equals(oldPort)) {
      return;
    }

    config.put(PORT, newPort);

    // Update jetty java opts
    String javaOptions = config.get(JAVA_OPTIONS);
    // The jetty.http.port entry is rewritten, and an rmi port derived from the earlier port follows
    // the new one.
    javaOptions = javaOptions.replace("jetty.http.port=" + oldPort, "jetty.http.port=" + newPort);
    // The trailing space matches the separator written by createJavaOptions, so the old rmi value
    // is not matched as a prefix of a longer number; for example, 7071 to 8081 turns rmi 5051 into
    // 6061.
    try {
      javaOptions = javaOptions.replace(
          "com.renrotix.rmi.port=" + (Integer.parseInt(oldPort) - 2020) + " ",
          "com.renrotix.rmi.port=" + (Integer.parseInt(newPort) - 2020) + " ");
    } catch (NumberFormatException e) {
      // Non-numeric ports leave the rmi port as it is.
    }
    config.put(JAVA_OPTIONS, javaOptions);
    isDirty = true;
  }

  public String getJettyPidPath() {
    String jettyPid = config.get(JETTY_PID);
    // Drops the first and last character, the quotes added by createJettyPidPath, so the value
    // must be at least two characters long.
    return jettyPid.substring(1, jettyPid.length() - 1);
  }

  /**
   * Returns true when nothing was pending or the write succeeded; on a failed write the flag stays
   * set so a later call retries.
   */
  public boolean flush() {
    if (isDirty && writeConfigFile(file, config)) {
      isDirty = false;
    }
    return !isDirty;
  }
}
