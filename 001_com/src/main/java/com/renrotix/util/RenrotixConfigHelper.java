/*
 * Writes named config values through ConfigDAO, skips the write when the stored value already
 * matches, and masks secret values in log and exception text. Each successful write sets a flag,
 * and finish() then clears the cached config in RenrotixConfigHolder once and resets the flag, so
 * a batch of changeConfig calls needs one finish() afterwards.
 */
package com.renrotix.util;

import com.renrotix.dao.impl.system.ConfigDAO;
import com.renrotix.model.Config;

import org.apache.log4j.Logger;

public final class RenrotixConfigHelper {

	private final ConfigDAO configDAO;
	private final Logger logger;
	private boolean changed = false;

	public RenrotixConfigHelper(ConfigDAO configDAO) {
		this(configDAO, null);
	}

	public RenrotixConfigHelper(ConfigDAO configDAO, Logger logger) {
		this.configDAO = configDAO;
		this.logger = logger;
	}

	public boolean changeConfig(String name, String value) {
		Config config = configDAO.findByName(name);
		if (config == null) {
			config = new Config(name, value);
		} else {
			// An equal value returns false with no write, so it never triggers a cache clear.
			if (config.getValue().equals(value)) {
				return false;
			} else {
				config.setValue(value);
			}
		}

		if (!configDAO.persist(config)) {
			if (logger != null) {
				logger.error("Failed to save config value " + name + ": " + printValue(name, value));
			}
			// A failed persist throws before changed is set.
			throw new IllegalArgumentException("Could not save config: " + name + ": " + printValue(name, value));
		}
		if (logger != null) {
			logger.info("Saved config value " + name + ": " + printValue(name, value));
		}
		changed = true;

		return true;
	}

	private String printValue(String name, String value) {
		return isSecret(name) ? "****" : value;
	}

	public static boolean isSecret(String name) {
		// Matching is by case-sensitive suffix: db.password is masked, db.Password is not.
		return name.endsWith(".password") || name.endsWith(".privatekey");
	}

	public void finish() {
		if (changed) {
			RenrotixConfigHolder.getConfig().clear();
			changed = false;
		}
	}

}
