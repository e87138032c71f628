/*
 * Writes and deletes named config entries through the DAO, logging each change when a logger is
 * given and masking secret values. Each successful write or delete sets a changed flag. finish
 * then clears the shared config holder once and resets the flag, so callers make their changes
 * first and call finish afterwards.
 */
package com.renrotix.util;

import com.renrotix.dao.impl.system.ConfigDAO;
import com.renrotix.model.Config;

import java.util.List;

import org.slf4j.Logger;

/**
 * Convenience class to write to the config DB table.
 */
public final class ScopeConfigWriter {

    private final ConfigDAO configDAO;
    private final Logger logger;
    /**
     * Set by a write or delete that reached the DAO, and reset only by finish.
     */
    private boolean changed = false;

    public ScopeConfigWriter(ConfigDAO configDAO) {
        this(configDAO, null);
    }

    public ScopeConfigWriter(ConfigDAO configDAO, Logger logger) {
        this.configDAO = configDAO;
        this.logger = logger;
    }

    /**
     * value must not be null, since toString is called on it; 5 becomes "5".
     */
    public boolean changeConfig(String key, Integer value) {
        return changeConfig(key, value.toString());
    }

    public boolean changeConfig(String key, String value) {
        Config config = configDAO.findByName(key);
        // An unknown key yields a fresh Config without an id, which the next overload always
        // persists.
        if (config == null) config = new Config(key, value);

        return changeConfig(config, value);
    }

    public boolean changeConfig(Config config, String value) {
        // The write is skipped only for a stored entry (id above zero) whose value already equals
        // the new one.
        if (config.getId() != null && config.getId() > 0 && config.getValue().equals(value)) {
            // no change
            return false;
        }

        config.setValue(value);
        String name = config.getName();
        if (!configDAO.persist(config)) {
            if (logger != null) logger.error("Failed to save config value " + name + ": " + printValue(name, value));
            // A failed persist logs first, then throws, and leaves changed as it was.
            throw new IllegalArgumentException("Could not save config: " + name + ": " + printValue(name, value));
        }

        if (logger != null) {
            if (logNoValue(name)) {
                logger.info("Saved config value " + name);
            }
            else {
                logger.info("Saved config value " + name + ": " + printValue(name, value));
            }
        }
        changed = true;
        return true;
    }

    public void deleteAccountLicenses() {
		deleteConfig("account.license.admin");
		deleteConfig("account.license.power");
		deleteConfig("account.license.etl");
		deleteConfig("account.license.standard");
		deleteConfig("account.license.concurrent");
    }

    public boolean deleteConfig(String name) {
        return deleteConfig(configDAO.findByName(name));
    }

    /**
     * Returns true only when at least one entry matched the prefix; all matches are terminated in
     * one DAO call.
     */
    public boolean deleteByPrefix(String prefix) {
        List<Config> toDelete = configDAO.findAllByPrefix(prefix);
        if (toDelete.size() > 0) {
            configDAO.terminateList(toDelete);
            changed = true;
            if (logger != null) logger.info("Deleted all config values starting with " + prefix);
            return true;
        }

        return false;
    }

    public boolean deleteConfig(Config config) {
        if (config != null) {
            // Terminates the entry as of Clock.getNOW() instead of removing it.
            configDAO.terminate(config, Clock.getNOW());
            changed = true;
            if (logger != null) logger.info("Deleted config value " + config.getName());
            return true;
        }

        return false;
    }

    private String printValue(String name, String value) {
        return isSecret(name) ? "****" : value;
    }

    private boolean logNoValue(String name) {
        return name.equals("app.disclaimer.text") || name.equals("app.help.text");
    }

    /**
     * Matching is by suffix, so names such as db.password or mail.privatekey are logged as ****.
     */
    public static boolean isSecret(String name) {
        return name.endsWith(".password") || name.endsWith(".privatekey");
    }

    public void finish() {
        if (changed) {
            RenrotixConfigHolder.getConfig().clearAfterTransaction();
            changed = false;
        }
    }
}
