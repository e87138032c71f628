package com.renrotix.system.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the KEY=value config files. Values are kept verbatim (quotes included), so a file read
 * and written again keeps its form; comment lines are dropped on write.
 */
public abstract class AbstractConfigFile {

  private static final Logger logger = LoggerFactory.getLogger("ServerController");

  /**
   * Returns the entries in file order. A missing or unreadable file gives an empty map that the
   * caller may fill.
   */
  protected Map<String, String> readConfigFile(String configPath) {
    Map<String, String> config = new LinkedHashMap<>();
    Path file = Path.of(configPath);
    if (!Files.exists(file)) {
      return config;
    }
    try {
      for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
        String trimmed = line.trim();
        int separator = trimmed.indexOf('=');
        if (trimmed.isEmpty() || trimmed.startsWith("#") || separator < 0) {
          continue;
        }
        config.put(trimmed.substring(0, separator).trim(), trimmed.substring(separator + 1).trim());
      }
    } catch (IOException e) {
      logger.error("Failed to read config file " + configPath, e);
    }
    return config;
  }

  /**
   * Returns true if the file was written.
   */
  protected boolean writeConfigFile(Path file, Map<String, String> config) {
    List<String> lines = new ArrayList<>();
    config.forEach((key, value) -> lines.add(key + "=" + (value != null ? value : "")));
    try {
      FileUtils.writeLines(file.toFile(), StandardCharsets.UTF_8.name(), lines);
      return true;
    } catch (IOException e) {
      logger.error("Failed to write config file " + file, e);
      return false;
    }
  }
}
