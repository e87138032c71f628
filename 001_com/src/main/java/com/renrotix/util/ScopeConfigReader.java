package com.renrotix.util;

import com.renrotix.dao.impl.system.ConfigDAO;
import com.renrotix.model.Config;

import java.io.File;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Convenience class to read the config DB table, the counterpart of {@link ScopeConfigWriter}. All
 * current settings are read at once on first use and kept until {@link #clear()}; a setting that is
 * not stored reads as its default, and so does every setting while there is no config DAO yet.
 */
public final class ScopeConfigReader {

	private final Supplier<ConfigDAO> configDAO;

	private volatile Map<String, String> values;

	/**
	 * @param configDAO asked for the DAO on each load; it may give null, then the defaults apply
	 */
	public ScopeConfigReader(Supplier<ConfigDAO> configDAO) {
		this.configDAO = configDAO;
	}

	/**
	 * Forgets the read settings, so the next getter reads the table again.
	 */
	public synchronized void clear() {
		values = null;
	}

	/**
	 * Clears once the current transaction has committed, so no other thread reads the old
	 * settings back in before the new ones are visible; at once if no transaction is active.
	 */
	public void clearAfterTransaction() {
		if (TransactionSynchronizationManager.isSynchronizationActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
				@Override
				public void afterCompletion(int status) {
					clear();
				}
			});
		} else {
			clear();
		}
	}

	String get(String name, String defaultValue) {
		Map<String, String> current = values;
		if (current == null) {
			current = load();
		}
		String value = current.get(name);
		return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
	}

	private synchronized Map<String, String> load() {
		Map<String, String> current = values;
		if (current == null) {
			current = new HashMap<>();
			ConfigDAO dao = configDAO.get();
			if (dao != null) {
				for (Config config : dao.findAllByPrefix("")) {
					current.put(config.getName(), config.getValue());
				}
				values = current;
			}
		}
		return current;
	}

	boolean getBoolean(String name, boolean defaultValue) {
		return Boolean.parseBoolean(get(name, String.valueOf(defaultValue)));
	}

	private int getInt(String name, int defaultValue) {
		return Integer.parseInt(get(name, String.valueOf(defaultValue)));
	}

	private float getFloat(String name, float defaultValue) {
		return Float.parseFloat(get(name, String.valueOf(defaultValue)));
	}

	/**
	 * @return the comma separated items of the setting, none if it is not set
	 */
	private List<String> getList(String name) {
		String value = get(name, "");
		return value.isEmpty() ? List.of() : Arrays.asList(value.split("\\s*,\\s*"));
	}

	public String getAppDisplayName() {
		return get("app.displayName", "Renrotix");
	}

	public boolean getMultitenancyEnabled() {
		return getBoolean("app.multitenancy.enabled", false);
	}

	/**
	 * @return the storage directory: the setting file.storagedir, else the one the server started with
	 */
	public String getStoragedir() {
		File started = RenrotixStorageDirManager.getStorageDir();
		return get("file.storagedir", started == null ? null : started.getPath());
	}

	public Locale getDefaultServerLocale() {
		return Locale.forLanguageTag(get("app.locale", Locale.getDefault().toLanguageTag()));
	}

	/**
	 * @return the week numbering of week formulas: ISO 8601 (the default) or, for the setting
	 * "locale", that of the server locale
	 */
	public TemporalField getCalendarWeekField() {
		WeekFields weekFields = get("app.calendarWeek", "iso").equalsIgnoreCase("locale")
				? WeekFields.of(getDefaultServerLocale()) : WeekFields.ISO;
		return weekFields.weekOfWeekBasedYear();
	}

	/**
	 * @return the names of the settings that hold code, whose values are never shown
	 */
	public List<String> getGlobalCodeKeys() {
		return getList("app.globalCodeKeys");
	}

	/**
	 * @return the file extensions no preview is made of
	 */
	public List<String> getConverterDenyList() {
		return getList("converter.denyList");
	}

	public String getDefaultDesktopPhoneProtocol() {
		return get("phone.protocol.desktop", "tel");
	}

	public String getDefaultMobilePhoneProtocol() {
		return get("phone.protocol.mobile", "tel");
	}

	public boolean isVersionAuthorVisible() {
		return getBoolean("datasheet.versionAuthorVisible", true);
	}

	public boolean isLegacyPrevNextEnabled() {
		return getBoolean("datasheet.legacyPrevNext", false);
	}

	public boolean isPrefetchClockChangeDependency() {
		return getBoolean("dependency.prefetchClockChange", false);
	}

	/**
	 * @return how many single entries of an element are read before all its values are
	 */
	public int getValueCachePrefetchEntryThreshold() {
		return getInt("cache.valuePrefetchEntryThreshold", 5);
	}

	public Integer getQuartzQueueSizePerJob() {
		return getInt("quartz.queueSizePerJob", 10);
	}

	public Integer getUserTaskListMaxPerUser() {
		return getInt("userTasks.maxPerUser", 10);
	}

	/**
	 * @return "phonetic" to index and search by sound, else plain
	 */
	public String getSearchFilter() {
		return get("search.filter", "standard");
	}

	public Integer getPhoneticSearchMaxCodeLength() {
		return getInt("search.phonetic.maxCodeLength", 4);
	}

	public float getSearchWeightName() {
		return getFloat("search.weight.name", 4f);
	}

	public float getSearchWeightTypename() {
		return getFloat("search.weight.typename", 1f);
	}

	public float getSearchWeightBreadcrumb() {
		return getFloat("search.weight.breadcrumb", 2f);
	}

	public float getSearchWeightMetadata() {
		return getFloat("search.weight.metadata", 1f);
	}

	public float getSearchWeightContent() {
		return getFloat("search.weight.content", 1f);
	}
}
