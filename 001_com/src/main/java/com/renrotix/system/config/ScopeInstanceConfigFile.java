package com.renrotix.system.config;

import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

/**
 * Represents the configuration file on disk where the instance configuration is stored.
 * Allow reading and updating of values.
 * 
 */
public class ScopeInstanceConfigFile extends AbstractConfigFile {

  private static final String STORAGE_DIR = "file.storagedir";
  private static final String INTERNAL_URL = "app.internalUrl";
  private static final String PUBLIC_URL = "app.publicUrl";

  private final Path file;
  private final Map<String, String> config;
  private boolean isDirty = false;

  /**
   * Reads the whole file once; later changes stay in memory until flush writes them.
   */
  public ScopeInstanceConfigFile(String configPath) {
    file = Path.of(configPath);
    config = readConfigFile(configPath);
  }

  public String getStorageDir() {
    return config.get(STORAGE_DIR);
  }

  /**
   * Update the storage location. It is the responsibility of the caller to migrate existing files to
   * the new location!
   *
   */
  public void setStorageDir(String storageDir) {
    // Setting an equal value, null included, leaves the object clean, so flush does not rewrite
    // the file.
    if (!Objects.equals(getStorageDir(), storageDir)) {
      config.put(STORAGE_DIR, storageDir);
      isDirty = true;
    }
  }

  public String getInternalUrl() {
    return config.get(INTERNAL_URL);
  }

  public void setInternalUrl(String internalUrl) {
    if (!Objects.equals(getInternalUrl(), internalUrl)) {
      config.put(INTERNAL_URL, internalUrl);
      isDirty = true;
    }
  }

  public String getPublicUrl() {
    return config.get(PUBLIC_URL);
  }

  public void setPublicUrl(String publicUrl) {
    if (!Objects.equals(getPublicUrl(), publicUrl)) {
      config.put(PUBLIC_URL, publicUrl);
      isDirty = true;
    }
  }

  /**
   * Writes only after a real change. A failed write keeps the dirty flag, so a later flush
   * retries. Returns true when nothing is left unsaved.
   */
  public boolean flush() {
    if (isDirty && writeConfigFile(file, config)) {
      isDirty = false;
    }
    return !isDirty;
  }
}
